/*
 * One page of the picture browser. It sizes its image view from the picture's aspect ratio at
 * construction. The full image loads only when loadImage is called, with PicLoadCallback receiving
 * the result. A click on its detail area goes to BrowserMissListener along with the owning
 * browser.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;

public class ViewPicBrowserItem extends RelativeLayout {
	private ImageView imageView;
	ImageLoadCallback imageCallback = new PicLoadCallback(this);
	private Pic pic;
	/**
	 * loadImage does nothing once this is true.
	 */
	boolean loaded;

	public final void loadImage() {
		if (!loaded) {
			// Only URLs containing "http" are loaded. The requested width is capped at the screen
			// width, so a 1500-wide picture on a 1080 screen is requested at 1080.
			if (!TextUtils.isEmpty(this.pic.Url)
					&& this.pic.Url.indexOf("http") != -1) {

				int w = this.pic.Width;
				if (w >= AppConfig.screenWidth) {
					w = AppConfig.screenWidth;
				}
				ImageLoader.getInstance().loadImage(w, this.pic.Url, 0, 0,
						imageCallback);
			}
		}
	}

	public void setPic(Bitmap pic) {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(pic);
	}

	public void setWH(int height, int width) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.imageView
				.getLayoutParams();
		lp.height = height;
		lp.width = width;
		imageView.setLayoutParams(lp);
	}

	public ViewPicBrowserItem(Context context, ViewPicBrowser browser, Pic pic) {
		super(context);
		this.pic = pic;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.viewpicbrowser_item, this);
		this.imageView = ((ImageView) findViewById(R.id.imgOriginal));
		RelativeLayout detailLayout = (RelativeLayout) findViewById(R.id.imgDetail);
		detailLayout.setOnClickListener(new BrowserMissListener(this, browser));

		// Strips "thumb_" from the URL on the passed Pic object itself, so the full image is
		// requested instead of the thumbnail.
		pic.Url = pic.Url.replace("thumb_", "");
		int picw = this.pic.Width;
		int pich = this.pic.Height;
		int screenw = AppConfig.screenWidth;
		int screenh = AppConfig.screenHeight;

		// 按图片宽高比缩放，使其完整适配屏幕
		int w = 0, h = 0;
		// Compares height-to-width ratios. A picture relatively wider than the screen fills the
		// width; otherwise it fills the height. For a 1080x1920 screen (ratio 1.78) and an 800x600
		// picture (0.75), the width is 1080 and the height is 1080/800*600 = 810.
		double p = 1.0 * screenh / screenw;
		double p1 = 1.0 * pich / picw;
		if (p > p1) {
			h = (int) (screenw * 1.0 / picw * pich);
			w = screenw;
		} else {
			w = (int) (screenh * 1.0 / pich * picw);
			h = screenh;
		}
		setWH(h, w);
	}
}
