/*
 * Registers one native module with React Native, handing it a start timestamp that is fixed when
 * the package is built. The package contributes no views.
 */
package com.vallelix.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands React Native the AppConfig module, built with the time the app started.
 */
public class ApplicationConfigurationPackage implements ReactPackage {
    /**
     * Set once in the constructor and passed to every module this package creates, so repeated
     * createNativeModules calls all see the same value.
     */
    private final long appStartTime;

    public ApplicationConfigurationPackage(long appStartTime) {
        this.appStartTime = appStartTime;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new ApplicationConfigurationModule(reactContext, appStartTime));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list means React Native gets no native UI components from this package.
        return Collections.emptyList();
    }
}
