/*
 * A Toast subclass that inflates one of two layouts and fills it with HTML-formatted text, adding
 * an icon in the icon layout.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinix.taojin91.R;

public final class CustomToast extends Toast {
    protected Context context;
    /**
     * Resolves HTML image sources as numeric drawable resource IDs.
     */
    Html.ImageGetter imageGetter = new ResourceImageGetter(this);

    public CustomToast(Context context) {
        super(context);
        this.context = context;
        setGravity(7, 0, 0);
    }

    /**
     * style is a layout ID that also selects how the view is filled, and drawable 0 hides the
     * icon. The caller still has to call show().
     */
    public final void showMessage(String contents, int style, int drawable) {
        // The inflated layout's root must be a RelativeLayout or the cast fails.
        RelativeLayout toastLayout = (RelativeLayout) LayoutInflater.from(context).inflate(style, null, false);
        setView(toastLayout);
        if (toastLayout != null) {
            switch (style) {
                case R.layout.toast_text:
                    ((TextView) toastLayout.findViewById(R.id.toast_simpleText)).setText(Html.fromHtml(contents));
                    break;
                case R.layout.toast_icontext:
                    ImageView iconImg = (ImageView) toastLayout.findViewById(R.id.toast_icon);
                    if (drawable != 0) {
                        iconImg.setVisibility(View.VISIBLE);
                        iconImg.setBackgroundResource(drawable);
                    } else {
                        // INVISIBLE rather than GONE keeps the icon's space, so the text does not
                        // shift position.
                        iconImg.setVisibility(View.INVISIBLE);
                    }
                    ((TextView) toastLayout.findViewById(R.id.toast_text)).setText(Html.fromHtml(contents));
                    break;
            }
        }
    }
}
