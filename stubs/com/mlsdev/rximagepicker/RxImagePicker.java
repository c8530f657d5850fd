package com.mlsdev.rximagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the image-picker library that no registry here serves, written from the app's calls
 * only: requestImage starts the system's camera capture or gallery pick through RequestActivity and
 * emits the Uri that comes back; a cancel emits none.
 */
public class RxImagePicker {
    static PublishSubject<Uri> picked;
    private final Context context;

    private RxImagePicker(Context context) {
        this.context = context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    public Observable<Uri> requestImage(Sources source) {
        picked = PublishSubject.create();
        context.startActivity(new Intent(context, RequestActivity.class).putExtra(RequestActivity.SOURCE, source));
        return picked;
    }
}
