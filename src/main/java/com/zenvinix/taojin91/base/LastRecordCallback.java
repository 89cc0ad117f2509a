/*
 * Handles the reply to the last-record request that BaseActivity.onResume sends. A reply that
 * parses with a nonzero id replaces the stored "s_TaskorSignRecordId", so the next request sends
 * it as "lid". The reply may also show an animated hint on the requesting screen, with the sign
 * tip for type 0 and the task tip for any other type, formatted with the gold amount.
 */
package com.zenvinix.taojin91.base;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagAddbeansData;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.AnimatedHintOverlay;

import org.json.JSONObject;

final class LastRecordCallback implements ResponseListener {
	/**
	 * The id that was sent with the request; zero means no earlier record was stored.
	 */
	private final int recordId;
	final BaseActivity activity;

	LastRecordCallback(BaseActivity activity, int recordId) {
		super();
		this.activity = activity;
		this.recordId = recordId;
	}

	@Override
	public void onError(int error) {
	}

	@Override
	public void onSuccess(Object response) {
		tagAddbeansData addbeansData = Utils.fromJson((JSONObject) response, tagAddbeansData.class);
		// A null parse result or an id of 0 leaves everything unchanged.
		if (addbeansData != null && addbeansData.id != 0) {
			SettingStore.getInstance().putInt("s_TaskorSignRecordId", addbeansData.id);
			// With an earlier record the hint always shows; with none it shows only when the
			// "taskIspost" setting is true.
			if (recordId != 0) {
				activity.hintOverlay = new AnimatedHintOverlay(activity);
				String msg = null;
				if (addbeansData.type == 0) {
					msg = String.format(BitmapLoader.getInstance().getStringById(R.string.dlg_sign_tip), addbeansData.gold);
				} else {
					msg = String.format(BitmapLoader.getInstance().getStringById(R.string.dlg_task_tip), addbeansData.gold);
				}
				activity.hintOverlay.show(msg);
			} else {
				boolean isSignOrTaskPost = SettingStore.getInstance().getBoolean2("taskIspost", false);
				if (isSignOrTaskPost) {
					activity.hintOverlay = new AnimatedHintOverlay(activity);
					String msg = null;
					if (addbeansData.type == 0) {
						msg = String.format(BitmapLoader.getInstance().getStringById(R.string.dlg_sign_tip), addbeansData.gold);
					} else {
						msg = String.format(BitmapLoader.getInstance().getStringById(R.string.dlg_task_tip), addbeansData.gold);
					}
					activity.hintOverlay.show(msg);
				}
			}
		}
	}
}
