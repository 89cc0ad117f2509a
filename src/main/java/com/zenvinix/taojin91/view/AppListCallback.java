/*
 * Handles one page of the app-list reply requested by DownloadSelectDialog.loadPage: it parses the
 * JSON, passes each eligible app to the owner's selectApp until eight are held, then shows the
 * empty tip, shows the list or requests the next page. On error it opens a retry prompt.
 */
package com.zenvinix.taojin91.view;

import android.view.View;

import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.data.tagTaskAppData.tagTaskAppDataApps;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class AppListCallback implements ResponseListener {
    final DownloadSelectDialog owner;
    private final int page;

    AppListCallback(DownloadSelectDialog owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public final void onSuccess(Object response) {
        JSONObject json = (JSONObject) response;
        tagTaskAppData data = Utils.fromJson(json, tagTaskAppData.class);
        // A reply that fails to parse or whose Join is not "0" ends the flow here and nothing is
        // shown.
        if (data != null && data.Join.equals("0")) {
            if (data.Apps != null && data.Apps.size() > 0) {
                for (tagTaskAppData.tagTaskAppDataApps app : data.Apps) {
                    if (app.TaskType == 1 && !app.AppUrl.equals("0")) {
                        owner.selectApp(app);
                        // Eight is the number of row slots the dialog has, so collection stops
                        // there.
                        if (owner.selectedApps.size() == 8) {
                            break;
                        }
                    }
                }
            }
            // selectedApps persists across pages. For example, CurPage 2 of MaxPage 5 with 3 apps
            // held requests page 3.
            if (data.MaxPage == data.CurPage && owner.selectedApps.size() == 0) {
                owner.tipView.setVisibility(View.VISIBLE);
                owner.confirmButton.setText("我知道了");
                owner.showDialog();
            } else if (owner.selectedApps.size() == 8) {
                owner.showAppList();
            } else if (data.MaxPage == data.CurPage) {
                owner.showAppList();
            } else {
                owner.loadPage(data.CurPage + 1);
            }
        }
    }

    @Override
    public final void onError(int code) {
        DialogController dialog = new DialogController(owner.activity);
        // Action 2 makes the prompt's button call loadConfig rather than retry this page.
        dialog.configure(5, 1, new DownloadConfirmCallback(owner, dialog, 2, page));
        dialog.show();
    }
}
