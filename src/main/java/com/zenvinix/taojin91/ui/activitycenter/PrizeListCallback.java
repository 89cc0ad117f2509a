/*
 * Receives one page of the prize record list. A failure calls onLoadFailed on the record screen. A
 * success parses the JSON reply into a tagGuessPrePrizeListData and passes it to showPrizeList.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.data.tagGuessPrePrizeListData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class PrizeListCallback implements ResponseListener {
   final ActivityGuessRecord record;

   PrizeListCallback(ActivityGuessRecord record) {
      this.record = record;
   }

   public final void onError(int errorCode) {
      this.record.onLoadFailed();
   }

   public final void onSuccess(Object response) {
      tagGuessPrePrizeListData data = Utils.fromJson((JSONObject)response, tagGuessPrePrizeListData.class);
      this.record.showPrizeList(data);
   }
}
