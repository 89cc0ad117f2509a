/*
 * Button actions for the upload tip dialog. Both back and the main button run the base action,
 * save the checkbox choice and dismiss the dialog.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class UploadTipActionListener extends PageClickListener {
    final PicFilterActivity activity;
    private final DialogController uploadTipDialog;

    UploadTipActionListener(PicFilterActivity activity, DialogController uploadTipDialog) {
        super();
        this.activity = activity;
        this.uploadTipDialog = uploadTipDialog;
    }

    @Override
    public final void back() {
        super.back();
        // A checked box stores false under upload_pic_tip_flag, while an unchecked box leaves the
        // setting as it was.
        if(this.uploadTipDialog.isCheckboxChecked()) {
            SettingStore.getInstance().putBoolean("upload_pic_tip_flag", false);
        }

        this.uploadTipDialog.dismiss();
    }

    @Override
    public final void clickBtn() {
        super.clickBtn();
        if(this.uploadTipDialog.isCheckboxChecked()) {
            SettingStore.getInstance().putBoolean("upload_pic_tip_flag", false);
        }

        // These are the same steps as back, so either way of leaving the dialog records the
        // choice.
        this.uploadTipDialog.dismiss();
    }
}
