/*
 * Handles the server reply for a single joined task: the JSON is turned into tagTaskJoinListData,
 * and when it holds at least one app the owner's loading indicators are stopped, the first app is
 * merged into JoinListAdapter through updateItem and the empty view is hidden. Errors and replies
 * without apps change nothing.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.data.tagTaskJoinListData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class JoinListCallback
  implements ResponseListener
{
  final TaskJoinViewNew owner;

  JoinListCallback(TaskJoinViewNew paramTaskJoinViewNew)
  {
    this.owner = paramTaskJoinViewNew;
  }

  @Override
  public final void onError(int paramInt)
  {
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    tagTaskJoinListData localTagTaskJoinListData = Utils.fromJson((JSONObject)paramObject, tagTaskJoinListData.class);
    if ((localTagTaskJoinListData != null) && (localTagTaskJoinListData.Apps != null) && (localTagTaskJoinListData.Apps.size() > 0))
    {
      TaskJoinViewNew.finishLoading(this.owner);
      TaskJoinViewNew.hideBottomLoading(this.owner);
      tagTaskJoinListData.tagTaskJoinListItem localTagTaskJoinListItem = localTagTaskJoinListData.Apps.get(0);
      this.owner.adapter.updateItem(localTagTaskJoinListItem);
      this.owner.emptyView.setVisibility(8);
    }
  }
}
