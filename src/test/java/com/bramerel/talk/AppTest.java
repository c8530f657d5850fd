/*
 * Robolectric checks of what the app does at start: the interstitial load begun by the
 * application, the splash delay and its cancellation, and two ColorUtil results.
 */
package com.bramerel.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.WindowManager;

import com.bramerel.talk.ColorModule.ColorUtil;
import com.bramerel.talk.activity.ImagePickerActivity;
import com.bramerel.talk.activity.SplashActivity;
import com.bramerel.talk.util.ApplicationClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * App start, splash and the colour helper.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartRequestsTheInterstitial() {
        // No test code starts the load, so it must already be running once the application is
        // created.
        assertTrue(ApplicationClass.mInterstialClass.getAd().isLoading());
        assertEquals("ca-app-pub-3940256099942544/1033173712", ApplicationClass.mInterstialClass.getAd().getAdUnitId());
    }

    @Test
    public void splashOpensThePickerAfter4800ms() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Idling 4799 ms and then one more pins the start to exactly 4800 ms.
        ShadowLooper.idleMainLooper(4799, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeftEarlyOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaving before the delay and idling well past it must start nothing, so the pending
        // start is dropped when the splash goes.
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void colorHelper() {
        assertTrue(ColorUtil.isColorDark(Color.RED));
        // Grey 159 counts as dark and 160 does not, which places the threshold between them.
        assertTrue(ColorUtil.isColorDark(Color.rgb(159, 159, 159)));
        assertFalse(ColorUtil.isColorDark(Color.rgb(160, 160, 160)));
        // Each channel is halved: (200, 100, 50) gives (100, 50, 25).
        assertEquals(Color.rgb(100, 50, 25), ColorUtil.getRippleColor(Color.rgb(200, 100, 50)));
    }
}
