/*
 * A Robolectric shadow of Resources that answers getText from a static map of test-chosen values
 * and falls back to the real resource for any id not in the map. Tests call set before building
 * the activity that reads the setting. The Resetter clears the map between tests.
 */
package com.Calrolin.AndroidCMS;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Lets a test run the app with another value for one of its string settings (ad_api,
 * splash_type), as a build with other settings would: use with @Config(shadows = Settings.class).
 */
@Implements(Resources.class)
public class Settings extends ShadowResources {

    /**
     * The map is static, so one value applies to every Resources instance until reset.
     */
    private static final Map<Integer, String> VALUES = new HashMap<>();

    @RealObject
    private Resources real;

    public static void set(int id, String value) {
        VALUES.put(id, value);
    }

    @Implementation
    protected CharSequence getText(int id) {
        String value = VALUES.get(id);
        // The @Direct reflector calls the real getText and bypasses this shadow, which avoids
        // recursing into itself.
        return value != null ? value : reflector(ResourcesReflector.class, real).getText(id);
    }

    @Resetter
    public static void reset() {
        // Clears the overrides so they cannot leak into the next test, then runs the parent
        // shadow's own reset.
        VALUES.clear();
        ShadowResources.reset();
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        CharSequence getText(int id);
    }
}
