/*
 * Shows the about layout and reports one screen view when created.
 */
package com.bramerel.talk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bramerel.talk.R;
import com.bramerel.talk.analytics.Analytics;

/**
 * Tells what the app is.
 */
public class AboutUsActivity extends AppCompatActivity {

    Analytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // A new Analytics is made on each creation and used only for this one report.
        analytics = new Analytics(this);
        analytics.sendScreenAnalytics(this, "About Us Screen");
    }
}
