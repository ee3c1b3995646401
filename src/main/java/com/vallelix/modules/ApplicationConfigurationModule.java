/*
 * Exposes app and device facts to React Native JavaScript as the read-only constants of a native
 * module named "AppConfig". getConstants builds one map from build values, string resources,
 * device properties and the start time given to the constructor. It calls two private helpers: one
 * counts CPU cores, the other collects the app's language names.
 */
package com.vallelix.modules;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.vallelix.BuildConfig;
import com.vallelix.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.internal.Version;

public class ApplicationConfigurationModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "AppConfig";

    private static final String GOOGLE_CONFIG_CONSTANT_NAME = "google";
    private static final String GOOGLE_CONFIG_CLIENT_ID_PARAMETER_NAME = "clientId";
    private static final String APPLICATION_ID_CONSTANT_NAME = "appId";
    private static final String PRODUCT_NAME_CONSTANT_NAME = "productName";
    private static final String APPLICATION_VERSION_CONSTANT_NAME = "appVersion";
    private static final String APPLICATION_VERSION_CODE_CONSTANT_NAME = "appVersionCode";
    private static final String FINGERPRINT_CONSTANT_NAME = "fingerprint";
    private static final String HTTP_ENGINE_CONSTANT_NAME = "httpEngine";

    private static final String CURRENT_DEVICE_CONSTANT_NAME = "currentDevice";
    private static final String CPU_CORES_CONSTANT_NAME = "cpuCores";
    private static final String DEVELOPER_MODE_ENABLED_CONSTANT_NAME = "developerModeEnabled";
    private static final String SUPPORTED_LOCALIZATIONS = "supportedLocalizations";
    private static final String APP_START_TIME_NAME = "appStartTime";

    /**
     * Supplied by whoever constructs the module and passed to JavaScript unchanged as
     * "appStartTime".
     */
    private long appStartTime;

    ApplicationConfigurationModule(ReactApplicationContext reactContext, long appStartTime) {
        super(reactContext);
        this.appStartTime = appStartTime;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Each value is computed whenever this method runs; the nested "google" map holds only the
        // web client id.
        Map<String, Object> constants = new HashMap<>();

        Map<String, Object> googleConfigConstants = new HashMap<>();
        googleConfigConstants.put(GOOGLE_CONFIG_CLIENT_ID_PARAMETER_NAME, getReactApplicationContext().getString(R.string.default_web_client_id));

        constants.put(GOOGLE_CONFIG_CONSTANT_NAME, googleConfigConstants);
        constants.put(APPLICATION_ID_CONSTANT_NAME, getReactApplicationContext().getPackageName());
        constants.put(PRODUCT_NAME_CONSTANT_NAME, getReactApplicationContext().getString(R.string.product_name));
        constants.put(APPLICATION_VERSION_CONSTANT_NAME, BuildConfig.VERSION_NAME);
        // Sent as a string, so JavaScript sees "48901" rather than a number.
        constants.put(APPLICATION_VERSION_CODE_CONSTANT_NAME, Integer.toString(BuildConfig.VERSION_CODE));
        // Produces text shaped like "Android/13; <manufacturer> <model>".
        constants.put(CURRENT_DEVICE_CONSTANT_NAME, String.format("Android/%s; %s %s", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL));
        constants.put(CPU_CORES_CONSTANT_NAME, getCpuCores());
        constants.put(HTTP_ENGINE_CONSTANT_NAME, Version.userAgent());
        constants.put(DEVELOPER_MODE_ENABLED_CONSTANT_NAME, BuildConfig.BUILD_TYPE != "release");
        // Reads the ANDROID_ID secure setting through the app's content resolver.
        constants.put(FINGERPRINT_CONSTANT_NAME, Settings.Secure.getString(getReactApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        constants.put(SUPPORTED_LOCALIZATIONS, getSupportedLocalizations());
        constants.put(APP_START_TIME_NAME, appStartTime);
        return constants;
    }

    /**
     * Returns the larger of two counts: the core directories listed by the kernel and the
     * processors the runtime reports. For example, 8 "cpuN" entries and 4 available processors
     * give 8.
     */
    private int getCpuCores() {
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Only exact names such as "cpu0" or "cpu12" match, so entries like "cpufreq"
                    // are excluded.
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            }
            // If the directory cannot be listed, listFiles returns null and the length access
            // throws, so the catch below is reached.
            return Math.max(new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length, Runtime.getRuntime().availableProcessors());
        } catch (Exception e) {
            return Runtime.getRuntime().availableProcessors();
        }
    }

    /**
     * Starts with the language string resolved for the current configuration. It then re-resolves
     * that string once for each locale known to the asset manager.
     */
    private List<String> getSupportedLocalizations() {
        Context context = getReactApplicationContext();

        String currentLang = getReactApplicationContext().getString(R.string.language);
        List<String> result = new ArrayList<>();
        result.add(currentLang);

        String[] availableLanguages = context.getAssets().getLocales();

        // The configuration is copied so the app's own configuration is left alone; the copy is
        // reused and each setLocale replaces the previous locale.
        Configuration overrideConfig = new Configuration(context.getResources().getConfiguration());

        for (String language : availableLanguages) {
            overrideConfig.setLocale(Locale.forLanguageTag(language));
            // A locale with no translated resource falls back to the default value, so it can
            // match currentLang and be skipped.
            String localizedCurrentLang = context.createConfigurationContext(overrideConfig).getString(R.string.language);
            // Values are compared only with currentLang, so two locales that resolve to the same
            // other text are both added.
            if (!currentLang.equals(localizedCurrentLang)) {
                result.add(localizedCurrentLang);
            }
        }
        return result;
    }
}
