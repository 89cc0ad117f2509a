/*
 * Handles clicks on the about screen's rows using values from the AboutView passed in: the version
 * row opens websiteUrl, and the contact row copies qqNumber to the clipboard and shows a
 * confirmation toast.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.util2.Utils;

final class AboutViewClickListener implements android.view.View.OnClickListener
{

    final AboutView aboutView;

    AboutViewClickListener(AboutView aboutview)
    {
        super();
        aboutView = aboutview;
    }

    public final void onClick(View view)
    {
        // Rows are told apart by view id, so one instance can serve both rows; clicks from any
        // other id do nothing.
        switch (view.getId())
        {
            case R.id.about_version_row:
                Utils.openUrl(aboutView.websiteUrl);
                break;

            case R.id.about_contact_row:
                DeviceUtils.copyToClipboard(aboutView.qqNumber);
                ToastHelper.getInstance().showTextWithDuration("复制成功", 0);
                break;

            default:
                break;
        }
    }
}
