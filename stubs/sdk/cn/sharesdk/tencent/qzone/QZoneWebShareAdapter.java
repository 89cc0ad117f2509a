// Stand-in for ShareSDK's QQ Zone web share page adapter. The page that hosts an adapter (and
// gives it its activity and title bar) is not rebuilt: no QQ Zone web page opens here.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;
import android.widget.TextView;

public class QZoneWebShareAdapter {
	private Activity activity;
	private TitleLayout titleLayout;

	public Activity getActivity() {
		return activity;
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}

	public void onCreate() {
	}

	public static class TitleLayout {
		private TextView tvTitle;

		public TextView getTvTitle() {
			return tvTitle;
		}
	}
}
