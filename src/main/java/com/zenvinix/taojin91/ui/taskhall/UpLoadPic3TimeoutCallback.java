/*
 * Shows a failure toast when the upload request in UpLoadPicActivity3 times out.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class UpLoadPic3TimeoutCallback extends PageClickListener
{
    final UpLoadPicActivity3 activity;

    UpLoadPic3TimeoutCallback(UpLoadPicActivity3 uploadpicactivity3)
    {
        activity = uploadpicactivity3;
    }

    @Override
    public final void timeOut()
    {
        // The fixed text is shown with duration flag 0 and the fail icon. The activity's state is
        // not changed.
        ToastHelper.getInstance().showTextWithIcon("\u4E0A\u4F20\u622A\u56FE\u5931\u8D25\uFF0C\u8BF7\u518D\u6B21\u4E0A\u4F20", 0, R.drawable.icon_fail);
    }
}
