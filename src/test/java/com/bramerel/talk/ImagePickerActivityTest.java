/*
 * Robolectric tests of the picker: permission requests on open, gallery and camera picks that hand
 * a Uri to MainScreen, how often an interstitial is shown, and the rate, privacy and about links.
 * Picks run through rximagepicker's RequestActivity, which pick drives by hand. Each open builds a
 * fresh activity, so its checks at creation run again.
 */
package com.bramerel.talk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.bramerel.talk.activity.AboutUsActivity;
import com.bramerel.talk.activity.ImagePickerActivity;
import com.bramerel.talk.activity.MainScreen;
import com.bramerel.talk.ads.InterstialClass;
import com.bramerel.talk.util.ApplicationClass;
import com.google.android.gms.ads.InterstitialAd;
import com.mlsdev.rximagepicker.RequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picker screen that the splash opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
    /**
     * The test's application, whose shadow grants permissions and registers resolvable activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ImagePickerActivity open() {
        // setup runs create, start and resume, so the permission request and the banner check are
        // done when this returns.
        return Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
    }

    /**
     * Taps the button, then answers the system's pick or capture request as Android does, and
     * returns that request.
     */
    private Intent pick(ImagePickerActivity picker, int button, Intent result) {
        picker.findViewById(button).performClick();
        // The button only starts RequestActivity; building that activity from the intent makes it
        // issue the real pick or capture request.
        Activity requester = Robolectric.buildActivity(RequestActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        Intent request = shadowOf(requester).getNextStartedActivityForResult().intent;
        // Returns RESULT_OK with the given data to RequestActivity, which passes the image on to
        // the picker, which then starts MainScreen.
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK, result);
        return request;
    }

    @Test
    public void asksOnlyForStoragePermissionsNotGranted() {
        // With write granted, only read is asked for; once both are granted, a fresh picker asks
        // for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(open()).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(open()).getLastRequestedPermission());
    }

    @Test
    public void galleryPickOpensMainScreenWithTheUri() {
        ImagePickerActivity picker = open();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        assertEquals(Intent.ACTION_PICK, pick(picker, R.id.btn_gallery, new Intent().setData(picked)).getAction());
        Intent main = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), main.getComponent().getClassName());
        // The picked Uri reaches MainScreen unchanged under the key "picture object".
        assertEquals(picked, main.getParcelableExtra("picture object"));
    }

    @Test
    public void cameraPickOpensMainScreenWithTheUri() {
        ImagePickerActivity picker = open();
        // The camera writes to the Uri it was given and returns no data.
        Intent capture = pick(picker, R.id.btn_camera, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Intent main = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), main.getComponent().getClassName());
        // The Uri the camera was told to write to is the one MainScreen receives.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), main.getParcelableExtra("picture object"));
    }

    @Test
    public void interstitialOnTheThirdPickThenEverySecond() {
        int[] shown = {0};
        // Replaces the app's shared instance with one that counts getAd calls; each call is taken
        // as one ad shown.
        ApplicationClass.mInterstialClass = new InterstialClass() {
            @Override
            public InterstitialAd getAd() {
                shown[0]++;
                return super.getAd();
            }
        };
        ApplicationClass.mInterstialClass.adsDisplay(app);
        ImagePickerActivity picker = open();
        // The running count after each of seven picks: picks 1 and 2 show nothing, then the 3rd,
        // 5th and 7th each show one.
        int[] expected = {0, 0, 1, 1, 2, 2, 3};
        for (int count : expected) {
            pick(picker, R.id.btn_gallery, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
            assertEquals(count, shown[0]);
        }
    }

    @Test
    public void rateUsFallsBackToTheWebPage() {
        // Granted up front, so opening the picker makes no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that nothing resolves throws. Only the
        // browser registered below for the web URL can open, and the asserted start shows the
        // picker fell back to it.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.comicspeechbubbles.phototalks.photoeditor.stickers"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        ImagePickerActivity picker = open();
        picker.findViewById(R.id.rate_us).performClick();
        assertEquals(web.getData(), shadowOf(picker).getNextStartedActivity().getData());
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        ImagePickerActivity picker = open();
        picker.findViewById(R.id.privacy_policy).performClick();
        Intent page = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://apps-policy.example/privacy-policy.html", page.getDataString());
    }

    @Test
    public void aboutUsOpensAboutUsActivity() {
        ImagePickerActivity picker = open();
        picker.findViewById(R.id.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerIsHiddenWithoutNetwork() {
        assertEquals(View.VISIBLE, open().findViewById(R.id.adView).getVisibility());
        // No active network; the fresh picker reads this on creation and hides the banner.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open().findViewById(R.id.adView).getVisibility());
    }
}
