/*
 * Lock-screen background layout inflated from lock_bg_liner: a full-size bottom image, a
 * LockSlipView, and two edge images that grow as the top or bottom is pulled. Screen size is first
 * read from SettingStore, and if both stored values are positive the view counts as sized at once.
 * setAty and setAdIndex pass data to the slip view directly when a positive height is known.
 * Otherwise they keep the activity, ad list and index until the first onMeasure hands them over
 * once. The slip view is given this layout so it can drive setTopOffset and setBottomOffset.
 */
package com.zenvinix.taojin91.uls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.activitycenter.ActivityLS;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.util2.DebugLog;
import java.util.HashMap;
import java.util.List;

public class LockBgLLView extends RelativeLayout {
	private int screenHeight;
	private int screenWidth;
	private ImageView bottomImage;// 底部图
	private LayoutInflater inflater;
	private LockSlipView slipView;
	private ImageView topImage;
	private ImageView bottomSlideImage;
	private int slideMinHeight;
	private int slideMaxHeight;
	private List<HashMap<String, Object>> adList;
	private boolean sizeReady = false;
	private ActivityLS activity;
	private int adIndex;

	public LockBgLLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public LockBgLLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LockBgLLView(Context context) {
		super(context);
		initViews(context);
	}

	public static void reset() {

	}

	private void initViews(Context context) {
		screenHeight = SettingStore.getInstance().getInt2("screenHeight");
		screenWidth = SettingStore.getInstance().getInt2("screenWidth");
		// sizeReady turns true only when both stored dimensions are positive; otherwise it waits
		// for onMeasure.
		if (screenHeight > 0 && screenWidth > 0) {
			sizeReady = true;
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.lock_bg_liner, this);
		bottomImage = (ImageView) findViewById(R.id.iamgeview_big_left);
		slipView = (LockSlipView) findViewById(R.id.slip_big_rightview);
		topImage = (ImageView) findViewById(R.id.slip_canstatus_upitem);

	    bottomSlideImage = (ImageView)findViewById(R.id.slip_canstatus_bottomtitem);
		// The edge images stay between 74 dp and 150 dp high once visible.
		slideMinHeight = Utils.dipToPx(getContext(),74.0F);
		slideMaxHeight = Utils.dipToPx(getContext(),150.0F);
	}

	/**
	 * Offset 0 hides the top image by a negative top margin equal to its minimum height. Below the
	 * minimum it slides down by the offset at fixed height, and beyond that it stretches up to the
	 * maximum. With min 74 px and max 150 px, offset 30 gives margin -44 and height 74, and offset
	 * 200 gives margin 0 and height 150.
	 */
	public final void setTopOffset(int topOffset) {
		RelativeLayout.LayoutParams layoutParams;
		if (topOffset == 0) {
			layoutParams = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
			layoutParams.setMargins(0, - slideMinHeight , 0, 0);
			layoutParams.height = slideMinHeight;
		} else {
			layoutParams = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
			if (topOffset < slideMinHeight) {
				layoutParams.setMargins(0, -slideMinHeight + topOffset, 0, 0);
				layoutParams.height = slideMinHeight;
			} else {
				layoutParams.setMargins(0, 0, 0, 0);
				layoutParams.height = (topOffset > slideMaxHeight) ? slideMaxHeight : topOffset;
			}
		}
		topImage.setLayoutParams(layoutParams);
	}

	/**
	 * Same rule as setTopOffset, mirrored through the bottom margin so the image rises from below
	 * the bottom edge.
	 */
	public final void setBottomOffset(int bottomOffset) {
		RelativeLayout.LayoutParams layoutParams;
		if (bottomOffset == 0) {
			layoutParams = (RelativeLayout.LayoutParams) bottomSlideImage.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, - slideMinHeight);
			layoutParams.height = slideMinHeight;
		} else {
			layoutParams = (RelativeLayout.LayoutParams) bottomSlideImage.getLayoutParams();
			if (bottomOffset < slideMinHeight) {
				layoutParams.setMargins(0, 0, 0, -slideMinHeight + bottomOffset);
				layoutParams.height = slideMinHeight;
			} else {
				layoutParams.setMargins(0, 0, 0, 0);
				layoutParams.height = (bottomOffset > slideMaxHeight) ? slideMaxHeight : bottomOffset;
			}
		}
		bottomSlideImage.setLayoutParams(layoutParams);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size replaces the stored screen size from here on.
		screenHeight = getMeasuredHeight();
		screenWidth = getMeasuredWidth();
		DebugLog.logLong("tag", "onMeasure viewHeigh==" + screenHeight);
		// This runs only when no stored size was usable and setAty has not yet delivered data, so
		// the deferred activity, list and index reach the slip view once.
		if (!sizeReady) {
			sizeReady = true;
			slipView.setData(activity, this, screenHeight, screenWidth, adList);
			slipView.setAdIndex(adIndex);

		}
	}


	/** 传入adList的index */
	public void setAdIndex(int index) {
		adIndex = index;
		// Until a positive height is known the index is only kept, and onMeasure forwards it
		// later.
		if (screenHeight > 0) {
			slipView.setAdIndex(index);
		}
	}


	public void setAty(ActivityLS activityLS,
			List<HashMap<String, Object>> adList) {
		
		// Without a known height the arguments are held for onMeasure. With one they go straight
		// to the slip view, and sizeReady stops onMeasure from sending them a second time.
		if (screenHeight <= 0) {
			this.activity = activityLS;
			this.adList = adList;
		} else {
			sizeReady=true;
			slipView.setData(activityLS, this, screenHeight, screenWidth,
					adList);
		}
	}
	
	public void setBottomImage(Bitmap bitmap){
		bottomImage.setImageBitmap(bitmap);
	}
	
}
