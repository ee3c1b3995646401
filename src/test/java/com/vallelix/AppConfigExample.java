/*
 * Builds the modules through the package, the same way the app does. It then wraps each module's
 * constants map in a JSONObject and prints it, indented by two spaces, after the module's name.
 */
package com.vallelix;

import android.provider.Settings;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.vallelix.modules.ApplicationConfigurationPackage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.SecureRandom;

/**
 * The start, run by name (mvn test -Dtest=AppConfigExample): stands in for React Native's bridge
 * and the device, under Robolectric, and prints what JavaScript receives from each native module.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigExample {
    @Test
    public void start() throws Exception {
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Seeds the secure device ID with a random 64-bit value written as hex, so the device-ID
        // constant has a value to read; each run prints a different one.
        Settings.Secure.putString(reactContext.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new SecureRandom().nextLong()));
        // Taken just before the package is built, so the printed appStartTime is close to the
        // moment the example ran.
        long appStartTime = System.currentTimeMillis();

        for (NativeModule module : new ApplicationConfigurationPackage(appStartTime).createNativeModules(reactContext)) {
            // The cast assumes every module from the package extends BaseJavaModule, where
            // getConstants is declared; any other module type would throw a ClassCastException
            // here.
            JSONObject constants = new JSONObject(((BaseJavaModule) module).getConstants());
            System.out.println(module.getName() + " " + constants.toString(2));
        }
    }
}
