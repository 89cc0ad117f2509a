/*
 * Receives the response for a detail page. On error it clears firstLoad, so DetailScrollWatcher
 * can request a page again, and hides the loading view. On success it parses the JSON into shared
 * DM.ShowOrderDetail and hands it to showOrderDetail. If parsing yields null, nothing else happens
 * here.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagShowOrderCommentData;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

// 晒单细节回调
final class ShowOrderDetailCallback implements ResponseListener {
   ShowOrderDetailCallback(ShowOrderDetailActivity activity) {
      this.activity = activity;
   }

   final ShowOrderDetailActivity activity; // 晒单细节活动

   // 获取晒单细节失败
   @Override
   public final void onError(int errorCode) {
      this.activity.firstLoad = false;
      this.activity.loadingUI.hideLoading();
   }

   // 获取晒单细节成功
   @Override
   public final void onSuccess(Object result) {
      DM.ShowOrderDetail = Utils.fromJson((JSONObject) result, tagShowOrderCommentData.class);
      if (DM.ShowOrderDetail != null) {
         this.activity.showOrderDetail(DM.ShowOrderDetail);
      }
   }
}
