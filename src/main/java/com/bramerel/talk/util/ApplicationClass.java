/*
 * Creates one ad helper when the process starts, which begins loading an interstitial. It exposes
 * the helper statically, so any screen can try to show the ad through showInterstialAd.
 */
package com.bramerel.talk.util;

import android.app.Application;

import com.bramerel.talk.ads.InterstialClass;

public class ApplicationClass extends Application {

    public static InterstialClass mInterstialClass;

    @Override
    public void onCreate() {
        super.onCreate();
        mInterstialClass = new InterstialClass();
        mInterstialClass.showAdd(this);
    }

    public static void showInterstialAd() {
        // Nothing is shown while the ad is still loading or after a failed load; the call just
        // returns.
        if (mInterstialClass.getAd().isLoaded()) {
            mInterstialClass.getAd().show();
        }
    }


}
