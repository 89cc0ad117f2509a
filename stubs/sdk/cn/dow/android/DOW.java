// Stand-in for the Domob offerwall (cn.dow.android.DOW): no ad service; nothing is shown and
// init answers its callback at once.
package cn.dow.android;

import android.content.Context;

public class DOW {

	public interface InitCallback {
		void onInitDone(boolean success);
	}

	public static DOW getInstance(Context context) {
		return new DOW();
	}

	public void init(String userId, InitCallback callback) {
		callback.onInitDone(true);
	}

	public void show(Context context) {
	}
}
