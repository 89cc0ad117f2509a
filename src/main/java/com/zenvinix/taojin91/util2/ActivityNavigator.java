/*
 * Static helpers that open or close a screen and pair each move with a transition animation. Each
 * start method builds an explicit intent to the given class, copies every name/value pair into it
 * as a String extra, launches it, and then overrides the transition so the new screen slides in.
 * New screens slide in from the right, except for request code 1, which slides in from the bottom.
 * The finish methods close the activity with a slide-out or a fade-out. overridePendingTransition
 * is called right after start or finish because the platform applies it to the transition just
 * requested.
 */
package com.zenvinix.taojin91.util2;

import android.content.Intent;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;

import org.apache.http.message.BasicNameValuePair;

public final class ActivityNavigator {

	public static void finishWithSlideOut(BaseActivity activity) {
		activity.finish();
		// An enter animation of 0 leaves the screen underneath without animation; only the closing
		// screen slides to the right.
		activity.overridePendingTransition(0, R.anim.slide_to_right);
	}

	public static void finishWithAnim(BaseActivity activity) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.alpha_fade_out);
	}

	public static void startActivityForResult(BaseActivity activity, int requestCode, Class<?> cls,
			BasicNameValuePair... params) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		// Pairs are added in order, so a later pair with the same name replaces the extra set by
		// an earlier one.
		for (int i = 0; i < params.length; i++) {
			intent.putExtra(params[i].getName(), params[i].getValue());
		}

		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_from_right, 0);
	}
	
	public static void startActivity(BaseActivity activity, Class<?> cls,
			BasicNameValuePair... params) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		for (int i = 0; i < params.length; i++) {
			intent.putExtra(params[i].getName(), params[i].getValue());
		}

		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_right, 0);
	}

	public static void startActivityAndFinish(BaseActivity activity, Class<?> cls, BasicNameValuePair... params) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		for (int i = 0; i < params.length; i++) {
			intent.putExtra(params[i].getName(), params[i].getValue());
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_right, 0);
		// Finishing after the start takes the current screen off the back stack, so Back from the
		// new screen does not return here.
		activity.finish();
	}

	public static void startActivityForRequest2(BaseActivity activity, Class<?> cls, BasicNameValuePair... params) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		for (int i = 0; i < params.length; i++) {
			intent.putExtra(params[i].getName(), params[i].getValue());
		}
		// The request code is fixed at 2, so the caller's onActivityResult must match on 2.
		activity.startActivityForResult(intent, 2);
		activity.overridePendingTransition(R.anim.slide_from_right, 0);
	}

	public static void startActivityForRequest1(BaseActivity activity, Class<?> cls, BasicNameValuePair... params) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		for (int i = 0; i < params.length; i++) {
			intent.putExtra(params[i].getName(), params[i].getValue());
		}
		activity.startActivityForResult(intent, 1);
		// Request code 1 pairs with a slide up from the bottom rather than from the right.
		activity.overridePendingTransition(R.anim.slide_from_bottom, 0);
	}
}
