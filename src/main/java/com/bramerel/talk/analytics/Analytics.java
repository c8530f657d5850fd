/*
 * Wraps Firebase Analytics for this app. Screens are logged by name against an activity, and each
 * event carries one string under the key "value".
 */
package com.bramerel.talk.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    FirebaseAnalytics firebaseAnalytics;

    public Analytics(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void sendEventAnalytics(String event, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("value", label);
        // Spaces in the event name become underscores: "Save Image" is logged as Save_Image.
        firebaseAnalytics.logEvent(event.replace(" ", "_"), bundle);
    }

    public void sendScreenAnalytics(Activity activity, String screenName) {
        firebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }
}
