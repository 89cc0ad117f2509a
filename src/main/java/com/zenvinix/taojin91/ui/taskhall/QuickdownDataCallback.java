/*
 * Handles the app-list response for the quick download page. It hides the bottom loading
 * indicator, parses the JSON into tagTaskAppData and, when Join is "0", fills the activity's
 * adapter with the page data.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;

import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

final class QuickdownDataCallback implements ResponseListener {

    final QuickdownActivity activity;

    QuickdownDataCallback(QuickdownActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(int code) {
        // On error only the indicator is hidden, and the list keeps its current contents.
        this.activity.hideBottomLoading();
    }

    @Override
    public final void onSuccess(Object result) {
        this.activity.hideBottomLoading();
        JSONObject json = (JSONObject)result;
        tagTaskAppData dataVo = Utils.fromJson(json, tagTaskAppData.class);
        if(dataVo != null && dataVo.Join.equals("0")) {
            if(dataVo.Apps != null && dataVo.Apps.size() > 0) {
                // A fresh appList is created before filtering, and that list is what the adapter
                // receives below.
                this.activity.appList = new ArrayList<>();
                for(tagTaskAppData.tagTaskAppDataApps app : dataVo.Apps) {
                    // Only TaskType 1 apps whose AppUrl is not "0" are kept; for example, types 1,
                    // 1, 2 with URLs "a", "0", "b" keep only the first app.
                    if(app.TaskType == 1 && !app.AppUrl.equals("0")) {
                        this.activity.addDownloadableApp(app);
                    }
                }

                this.activity.adapter.setData(this.activity.appList, dataVo.MaxPage, dataVo.CurPage);
            }
            else {
                this.activity.adapter.setData(dataVo.Apps, dataVo.MaxPage, dataVo.CurPage);
            }

            // On the last page with nothing listed, the empty view appears and the download button
            // stops taking clicks.
            if((dataVo.MaxPage == dataVo.CurPage) && (this.activity.adapter.getCount() == 0)) {
                this.activity.emptyView.setVisibility(View.VISIBLE);
                this.activity.downloadButton.setClickable(false);
            }
        }
    }
}
