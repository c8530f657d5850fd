/*
 * Opens external pages from a stored context: the app's store listing for rating, and a privacy
 * policy web page.
 */
package com.bramerel.talk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utilities {
	private Context mContext;

	public Utilities(Context context) {
		mContext = context;
	}

	public void rateApp() {
		try {
			// The market scheme needs a store app to handle it. If starting it throws, the same
			// listing is opened as a web address instead, and a second failure is silently
			// ignored.
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.comicspeechbubbles.phototalks.photoeditor.stickers"));
			mContext.startActivity(rateIntent);
		} catch (Exception e) {
			try {
				Uri marketUri = Uri.parse("https://market.android.com/details?id=com.comicspeechbubbles.phototalks.photoeditor.stickers");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				mContext.startActivity(marketIntent);
			} catch (Exception e1) {
			}
		}
	}

	public void privacyPolicy() {
		// This call has no fallback, so an exception from startActivity reaches the caller.
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps-policy.example/privacy-policy.html")));
	}
}
