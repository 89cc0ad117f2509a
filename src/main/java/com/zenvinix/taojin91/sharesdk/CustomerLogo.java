/*
 * Plain data holder pairing a label, a click listener and a logo bitmap.
 */
package com.zenvinix.taojin91.sharesdk;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public View.OnClickListener listener;
	public Bitmap logo;
}
