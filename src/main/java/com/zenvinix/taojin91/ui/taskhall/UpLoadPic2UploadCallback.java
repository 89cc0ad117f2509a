/*
 * Receives the result of the screenshot upload started by UpLoadPicActivity2. Success goes to the
 * activity's onUploadSuccess. On failure, code 1 opens the cancel dialog. Any other code hides the
 * spinner and, when there is a message, shows the matching string resource or a fixed fallback
 * text.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.text.TextUtils;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.UploadCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;

import org.json.JSONObject;

final class UpLoadPic2UploadCallback
    implements UploadCallback
{
    final UpLoadPicActivity2 activity;

    UpLoadPic2UploadCallback(UpLoadPicActivity2 uploadpicactivity2)
    {
        activity = uploadpicactivity2;
    }

    @Override
    public final void onFailure(int i, String s)
    {
        // Code 1 leaves the spinner to the cancel dialog path and does not hide it here.
        if (i == 1)
        {
            activity.showCancelDialog();
        } else
        {
            activity.hideSpinner();
            // An empty message only hides the spinner and shows no toast.
            if (!TextUtils.isEmpty(s))
            {
                try
                {
                    // the server error code maps to a string resource named error_<code>
                    String s1 = (new StringBuilder("error_")).append(s.replace("-", "")).toString();
                    RequestManager.getInstance();
                    int j = RequestManager.getStringId(s1, AppConfig.appContext);
                    ToastHelper.getInstance().showResourceText(j);
                    return;
                }
                catch (Exception exception)
                {
                    // Reached when the resource lookup or the toast throws.
                    ToastHelper.getInstance().showTextWithDuration("\u4E0A\u4F20\u622A\u56FE\u5931\u8D25\uFF0C\u8BF7\u518D\u6B21\u4E0A\u4F20", 0);
                }
            }
        }
    }

    @Override
    public final void onSuccess(int i, JSONObject jsonobject)
    {
        // The response JSON and the code are not read.
        activity.onUploadSuccess();
    }
}
