/*
 * Checks that Analytics passes event and screen names to Firebase by watching the FA log for
 * Firebase's own refusals of over-long names.
 */
package com.bramerel.talk;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.bramerel.talk.activity.SplashActivity;
import com.bramerel.talk.analytics.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * FirebaseAnalytics keeps one instance for the whole process, tied to the first
 * application, so this test has a class, and so a JVM, of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * FirebaseAnalytics checks names on its worker thread and logs what it refuses: an event name
     * over 40 characters is told apart from one with a space, and a screen name over 100 characters
     * is logged only when it reached setCurrentScreen.
     */
    @Test
    public void analyticsHandsEventsAndScreensToFirebase() throws InterruptedException {
        // This must run before the activity starts, so that Log.isLoggable passes for FA and
        // ShadowLog records Firebase's messages.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for Firebase's own record of the resume before sending anything.
        waitForLog("Activity resumed");
        Analytics analytics = new Analytics(splash);
        // 101 copies of 'a': one over the 100-character screen limit, and with the prefix far past
        // the 40-character event limit.
        String longText = new String(new char[101]).replace('\0', 'a');
        analytics.sendEventAnalytics("Save Button " + longText, "Tapped");
        analytics.sendScreenAnalytics(splash, longText);
        assertTrue(waitForLog("Name is too long. Type, maximum supported length, name: event, 40, Save_Button_a"));
        assertTrue(waitForLog("Invalid screen name length in setCurrentScreen"));
    }

    /**
     * Polls up to 50 times, 100 ms apart, for about five seconds, running main-looper work between
     * polls. It returns false on timeout, so the assertion fails instead of hanging.
     */
    private static boolean waitForLog(String text) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return false;
    }
}
