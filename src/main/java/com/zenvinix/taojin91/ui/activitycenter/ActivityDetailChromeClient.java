/*
 * Sends a WebView file-upload request to an image picker run by the hosting activity. Each
 * overload ends in the two-argument one, which stores the upload callback in the activity's
 * filePathCallback field and then starts the picker with request code 1.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

class ActivityDetailChromeClient extends WebChromeClient {
	final ActivityDetailWebActivity activity;

	ActivityDetailChromeClient(ActivityDetailWebActivity activityDetailWebActivity) {
		this.activity = activityDetailWebActivity;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {

		openFileChooser(uploadMsg, "");

	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

		// Set before the picker launches; a later request overwrites any callback still stored.
		activity.filePathCallback = uploadMsg;

		try {
			Intent i = new Intent(Intent.ACTION_PICK, null);
			// acceptType is not used here, so the picker is always limited to images.
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(i, 1);

		} catch (ActivityNotFoundException e) {
			// Fallback when no app handles ACTION_PICK: asks for any openable image content
			// through a system chooser.
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			i.addCategory(Intent.CATEGORY_OPENABLE);
			activity.startActivityForResult(Intent.createChooser(i, null), 1);
		}
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

		openFileChooser(uploadMsg, acceptType);

	}

}
