// Stand-in for the Dianjoy offerwall (com.taojinzhu.DevInit): no ad service; nothing is shown.
package com.taojinzhu;

import android.content.Context;

public class DevInit {

	public static void initGoogleContext(Context context, String appKey) {
	}

	public static void setCurrentUserID(Context context, String userId) {
	}

	public static void showOffers(Context context) {
	}
}
