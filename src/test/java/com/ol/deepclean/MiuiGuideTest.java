package com.ol.deepclean;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.welrovan.ol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;


/** On MIUI 8 and later the second guide (shown through a toast's window) takes the first one's place. */
@RunWith(RobolectricTestRunner.class)
public class MiuiGuideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void miuiEightTakesTheSecondGuide() {
        ShadowBuild.setBrand("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V8");
        DeepCleanActivity activity = Robolectric.buildActivity(DeepCleanActivity.class,
                new Intent(app, DeepCleanActivity.class)).setup().get();
        DeepCleanFragment fragment = (DeepCleanFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.deep_clean_container);
        assertNull(fragment.guide);
        AccessibilityGuide2 guide = fragment.guideFallback;
        assertNotNull(guide);

        // Its guide and tip are built from the same layouts as the first guide's.
        assertNotNull(guide.guideSwitch);
        assertNotNull(guide.handToScrollView);
    }
}
