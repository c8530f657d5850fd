/*
 * Shows a full-screen splash layout and reports the screen to analytics. After a fixed 4800 ms
 * delay it opens the image picker and asks the shared interstitial helper to show an ad. The
 * delayed task is posted on a Handler created in onCreate. onDestroy clears that Handler, so a
 * splash closed before the delay ends does not launch the picker.
 */
package com.bramerel.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.bramerel.talk.R;
import com.bramerel.talk.analytics.Analytics;
import com.bramerel.talk.util.ApplicationClass;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends AppCompatActivity {

    Analytics analytics;
    GifImageView iv_splash_Image;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        analytics = new Analytics(this);
        analytics.sendScreenAnalytics(this, "Splash Screen");

        iv_splash_Image = findViewById(R.id.iv_splash_Image);

        handler = new Handler();
        handler.postDelayed(() -> {
            startActivity(new Intent(SplashActivity.this, ImagePickerActivity.class));
            // If no ad has finished loading yet, this call returns without showing anything.
            ApplicationClass.showInterstialAd();
        }, 4800);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including the
        // delayed launch.
        handler.removeCallbacksAndMessages(null);
    }
}
