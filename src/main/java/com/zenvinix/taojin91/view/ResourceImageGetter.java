/*
 * An HTML image getter that reads each img source as a numeric drawable resource ID and sets the
 * drawable's bounds to its intrinsic size.
 */
package com.zenvinix.taojin91.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class ResourceImageGetter implements Html.ImageGetter {
    final CustomToast toast;

    ResourceImageGetter(CustomToast toast) {
        this.toast = toast;
    }

    @Override
    public final Drawable getDrawable(String source) {
        // A non-numeric source throws NumberFormatException.
        int resourceId = Integer.parseInt(source);
        Drawable drawable = toast.context.getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
