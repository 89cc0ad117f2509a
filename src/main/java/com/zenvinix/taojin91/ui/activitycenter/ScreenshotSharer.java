package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.sharesdk.OnekeyShare;
import com.zenvinix.taojin91.util2.PicSelectHelper;

import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a picture of the screen as it shows now, with a line of text along its foot, to WeChat
 * Moments.
 */
final class ScreenshotSharer {
	private final BaseActivity activity;
	private final String text;

	ScreenshotSharer(BaseActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	/** False when the screen could not be drawn or saved; the share itself answers later. */
	final boolean shareScreenshot() {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return false;
		}
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(shot.getHeight() / 40f);
		canvas.drawText(text, shot.getWidth() / 20f, shot.getHeight() * 39 / 40f, paint);
		String path = PicSelectHelper.saveBitmap("redpacket_share.jpg", shot, 200);
		if (path == null) {
			return false;
		}
		OnekeyShare share = new OnekeyShare();
		share.setPlatform(WechatMoments.NAME);
		share.setText(text);
		share.setImagePath(path);
		share.show(activity);
		return true;
	}
}
