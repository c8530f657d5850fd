/*
 * Home screen that lets the user pick a picture from the camera or gallery through RxImagePicker
 * and hands the result to MainScreen as a Parcelable extra. Every few picks it also shows an
 * interstitial ad through ApplicationClass. The other buttons open rating, privacy policy and
 * about screens, and each tap is logged through Analytics. On creation it asks for any storage
 * permissions not yet granted, and it loads the banner ad only when a network is active.
 */
package com.bramerel.talk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.bramerel.talk.R;
import com.bramerel.talk.analytics.Analytics;
import com.bramerel.talk.util.ApplicationClass;
import com.bramerel.talk.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends AppCompatActivity {
private AdView mAdView;
    ImageButton pickFromCam,pickFromGallery,aboutUs,rateUs,privacyPolicy;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;
    Analytics analytics;
    Utilities utilities;
    /**
     * Counts picks since the last interstitial; it starts at 0 for each activity instance.
     */
    int adCount;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        analytics=new Analytics(this);
        analytics.sendScreenAnalytics(ImagePickerActivity.this,"Image Picker Screen");
        // Must run before the listeners below, because it binds aboutUs, rateUs and privacyPolicy
        // and creates utilities; called later, setOnClickListener would run on null views.
        findViewByIds();
        initializeAds();
        checkAndRequestPermissions();
        pickFromCam=findViewById(R.id.btn_camera);
        pickFromGallery=findViewById(R.id.btn_gallery);
        pickFromCam.setOnClickListener(view -> {

            analytics.sendEventAnalytics("Camera Button","Tapped");
            pickImageFromSource(Sources.CAMERA);
        });
        pickFromGallery.setOnClickListener(view -> {
            analytics.sendEventAnalytics("Gallery Button","Tapped");
            pickImageFromSource(Sources.GALLERY);
        });
        rateUs.setOnClickListener(view ->{
            analytics.sendEventAnalytics("RateUs Button","Tapped");
            utilities.rateApp();
        });
        privacyPolicy.setOnClickListener(view->{
            analytics.sendEventAnalytics("Privacy Policy Button","Tapped");
            utilities.privacyPolicy();
        });
        aboutUs.setOnClickListener(view -> {
            analytics.sendEventAnalytics("AboutUs Button","Tapped");
            startActivity(new Intent(this,AboutUsActivity.class));
        });

    }

    private void findViewByIds() {
        aboutUs=findViewById(R.id.about_us);
        rateUs=findViewById(R.id.rate_us);
        privacyPolicy=findViewById(R.id.privacy_policy);
        utilities=new Utilities(this);
    }

    @SuppressLint("CheckResult")
    private void pickImageFromSource(Sources source) {
        // Starts the picker for the chosen source, and the returned subscription is not kept,
        // hence the CheckResult suppression. An error shows the throwable's text in a long toast
        // instead of navigating.
        RxImagePicker.with(this).requestImage(source)
                .subscribe(uri -> onImagePicked(uri),
                        throwable -> Toast.makeText(ImagePickerActivity.this, String.format("Error: %s", throwable), Toast.LENGTH_LONG).show());

    }

    private void onImagePicked(Object uri) {
        Intent intent=new Intent(ImagePickerActivity.this,MainScreen.class);
        // The picked value arrives as Object and is cast to Parcelable so MainScreen can read it
        // under the key "picture object"; a value that is not Parcelable throws ClassCastException
        // here.
        intent.putExtra("picture object",(Parcelable)uri);
        startActivity(intent);
        // Traced ad cadence: picks 1 and 2 raise adCount to 1 and 2. Pick 3 sees 2, shows the
        // interstitial, resets to 0 and then increments to 1, so ads fall on picks 3, 5, 7 and so
        // on.
        if (adCount==2) {
            ApplicationClass.showInterstialAd();
            adCount =0;
        }
        adCount ++;


    }


    private  void checkAndRequestPermissions() {
        int WExstorePermission = ContextCompat.checkSelfPermission(ImagePickerActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int RExstorePermission = ContextCompat.checkSelfPermission(ImagePickerActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // Collects only the missing permissions so the dialog lists just those; if both are
        // already granted, no request is made.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (WExstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (RExstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 100 tags this batch in the permission result.
            ActivityCompat.requestPermissions(ImagePickerActivity.this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
        }

    }
    private void initializeAds(){
        // Without an active network, the banner is hidden rather than requested.
        if(isNetworkConnected())
        {

            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else
        {
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }
        // The listener is attached in both branches. Only a load failure changes anything, by
        // hiding the banner; the other overrides just defer to AdListener.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Connected means an active network exists, whatever its type.
        return cm.getActiveNetworkInfo() != null;
    }
}
