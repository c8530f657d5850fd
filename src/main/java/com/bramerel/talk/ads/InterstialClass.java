/*
 * Creates and holds one interstitial ad. showAdd builds the ad, starts loading it and attaches a
 * listener that requests another ad after it closes, fails, opens or leaves the app. Callers reach
 * the current ad through getAd. The ad unit id is read from the resources of the context given to
 * showAdd.
 */
package com.bramerel.talk.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.talk.R;

public class InterstialClass {

    InterstitialAd mInterstitialAd;

    public void showAdd(Context context) {
        adsDisplay(context);

    }

    /**
     * Each call builds a new ad object and replaces the field. Every listener callback below but
     * onAdLoaded reloads it with the same request; a loaded ad is kept until it is shown.
     */
    public void adsDisplay(final Context context) {
        // This single request object is captured by the listener and reused for every reload.
        final AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(adRequest);
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                mInterstitialAd.loadAd(adRequest);
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLeftApplication() {
                mInterstitialAd.loadAd(adRequest);
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                // Reloading on open starts fetching the next ad while the current one is on
                // screen.
                mInterstitialAd.loadAd(adRequest);
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Returns null until showAdd has run at least once.
     */
    public InterstitialAd getAd() {
        return mInterstitialAd;
    }
}
