/*
 * Parses the response into the static DM record, then either shows the owner's popup or ends
 * loading; a failed request opens a dialog instead.
 */
package com.zenvinix.taojin91.view;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagQuickdownDialogData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

/**
 * The quick-download configuration that DownloadSelectDialog.loadConfig asked for: kept, then the
 * dialog goes on; an error offers to ask again.
 */
final class AwardAdapter implements ResponseListener {
	final DownloadSelectDialog owner;

	AwardAdapter(DownloadSelectDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(Object result) {
		// The static field is overwritten before the check, so a null or popup-less result still
		// replaces any earlier record.
		DM.quickdowndialogInfor = Utils.fromJson((JSONObject) result, tagQuickdownDialogData.class);
		if (DM.quickdowndialogInfor != null && DM.quickdowndialogInfor.config_popup != null) {
			owner.showPopup();
		} else {
			// With no popup config there is nothing to show, so the owner's loading flag is
			// cleared here.
			owner.loading = false;
		}
	}

	@Override
	public final void onError(int code) {
		// The error code is not used; every failure gets the same dialog, whose callback holds
		// both the owner and this dialog.
		DialogController dialog = new DialogController(owner.activity);
		dialog.configure(5, 1, new DownloadConfirmCallback(owner, dialog, 2, 0));
		dialog.show();
	}
}
