/*
 * Checks, under Robolectric, that the package registers only the AppConfig module and that its
 * constants carry resource, build, device, start-time and locale values. Every test builds the
 * module through the package, so registration and constants are exercised together. The Arabic
 * test also confirms that reading the constants leaves the context's resource configuration
 * unchanged.
 */
package com.vallelix.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.vallelix.BuildConfig;
import com.vallelix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApplicationConfigurationModuleTest {
    private ReactApplicationContext reactContext;

    @Before
    public void setUp() {
        // Each test builds its own context from the Robolectric application, so modules are
        // created against a fresh context.
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    }

    /** Builds the modules as React Native does, through the package. */
    private List<NativeModule> createModules(long appStartTime) {
        return new ApplicationConfigurationPackage(appStartTime).createNativeModules(reactContext);
    }

    private Map<String, Object> constants(long appStartTime) {
        // Takes the first entry and casts it, relying on the package returning exactly one
        // AppConfig module; anything else first would fail the cast.
        return ((ApplicationConfigurationModule) createModules(appStartTime).get(0)).getConstants();
    }

    @Test
    public void packageRegistersAppConfigAndNoViews() {
        List<NativeModule> modules = createModules(1L);
        assertEquals(1, modules.size());
        assertEquals("AppConfig", modules.get(0).getName());
        // A separate package instance is enough here, since createViewManagers ignores the start
        // time.
        assertTrue(new ApplicationConfigurationPackage(1L).createViewManagers(reactContext).isEmpty());
    }

    @Test
    public void appConstantsComeFromResourcesBuildConfigAndStartTime() {
        Map<String, Object> constants = constants(1797392369399L);
        // Compared against the string resource rather than a literal, so the test follows whatever
        // the resources hold.
        assertEquals(reactContext.getString(R.string.default_web_client_id), ((Map<?, ?>) constants.get("google")).get("clientId"));
        assertEquals(BuildConfig.APPLICATION_ID, constants.get("appId"));
        assertEquals(BuildConfig.FLAVOR_product, constants.get("productName"));
        assertEquals(BuildConfig.VERSION_NAME, constants.get("appVersion"));
        // The version code is expected as a string, not a number.
        assertEquals("48901", constants.get("appVersionCode"));
        assertEquals("okhttp/3.14.9", constants.get("httpEngine"));
        assertEquals(false, constants.get("developerModeEnabled"));
        // The start time comes back unchanged and boxed as a Long, so it must equal the value
        // given to the package.
        assertEquals(1797392369399L, constants.get("appStartTime"));
    }

    @Test
    public void deviceConstantsComeFromTheDevice() {
        // Writes a known ID into secure settings first, so the fingerprint can be compared
        // exactly.
        Settings.Secure.putString(reactContext.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Map<String, Object> constants = constants(1L);
        assertEquals("9774d56d682e549c", constants.get("fingerprint"));
        assertEquals("Android/" + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL, constants.get("currentDevice"));
        // Only a lower bound is asserted: the reported core count must be at least the runtime's
        // available processors.
        assertTrue((Integer) constants.get("cpuCores") >= Runtime.getRuntime().availableProcessors());
    }

    /**
     * With the default English configuration the current language comes first, and both Arabic
     * asset locales reduce to the bare language, so ar is expected twice.
     */
    @Test
    public void supportedLocalizationsStartWithTheCurrentLanguage() {
        // The asset locales hold ar and the region-qualified ar-EG.
        assertEquals(Arrays.asList("en", "ar", "ar"), constants(1L).get("supportedLocalizations"));
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicConfigurationListsArabicFirstAndKeepsTheContextConfiguration() {
        // Copied, so a later change to the live configuration cannot also alter this snapshot.
        Configuration before = new Configuration(reactContext.getResources().getConfiguration());
        List<?> localizations = (List<?>) constants(1L).get("supportedLocalizations");
        assertEquals("ar", localizations.get(0));
        // Here ar appears exactly once, while the English test expects it twice, so together the
        // two tests fix how a current language already among the assets is listed.
        assertEquals(1, localizations.stream().filter("ar"::equals).count());
        assertTrue(localizations.contains("en"));
        // Configuration.equals compares the fields, so any locale change the module leaves on the
        // shared resources fails this assertion.
        assertEquals(before, reactContext.getResources().getConfiguration());
    }
}
