package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Part of the stand-in for the image-picker library that no registry here serves (see
 * RxImagePicker): an invisible screen that asks the system for a camera capture or a gallery pick
 * and hands the picked Uri to RxImagePicker's subscriber.
 */
public class RequestActivity extends Activity {
    static final String SOURCE = "source";
    private static final int REQUEST_IMAGE = 1;
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request;
        if (getIntent().getSerializableExtra(SOURCE) == Sources.CAMERA) {
            // The camera writes the photo into a new media store entry.
            output = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
        } else {
            request = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(request, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            RxImagePicker.picked.onNext(output != null ? output : data.getData());
        }
        RxImagePicker.picked.onComplete();
        finish();
    }
}
