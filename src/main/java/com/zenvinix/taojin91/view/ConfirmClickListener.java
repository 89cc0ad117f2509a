/*
 * Confirm-button handler for the download selection dialog. It marks each highlighted row's app as
 * checked and stops with a toast if none are. It then downloads at once on network type 1, or asks
 * first through a DialogController on any other type.
 */
package com.zenvinix.taojin91.view;

import android.view.View;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.storage.ToastHelper;

final class ConfirmClickListener implements View.OnClickListener {
    final DownloadSelectDialog owner;

    ConfirmClickListener(DownloadSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // itemHolders stays null when the empty-tip variant was shown, so the button then just
        // closes the dialog.
        if (owner.itemHolders != null && owner.itemHolders.length > 0) {
            int listSize = owner.itemHolders.length;
            for (int i = 0; i < listSize; i++) {
                RewardItemHolder holder = owner.itemHolders[i];
                if (holder.isHighlighted()) {
                    // Holder i matches selectedApps index i because showAppList builds the holders
                    // in list order.
                    tagTaskAppData.tagTaskAppDataApps app = owner.selectedApps.get(i);
                    app.isCheck = 1;
                    // checkedCount is reset only in show(), not at the start of this loop.
                    owner.checkedCount++;
                }
            }
            if (owner.checkedCount == 0) {
                ToastHelper.getInstance().showTextWithDuration("请选择要下载的任务", 0);
                return;
            }
            if (DeviceUtils.getNetworkType(AppConfig.appContext) == 1) {
                owner.dialog.cancel();
                owner.startDownload();
            } else {
                DialogController dialog = new DialogController(owner.activity);
                dialog.configure(1, 4, new DownloadDialogCallback(owner, dialog));
                dialog.show();
            }
        } else {
            owner.dialog.cancel();
        }
    }
}
