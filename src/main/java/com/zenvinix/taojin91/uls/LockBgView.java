/*
 * Draws a vertically swipeable ad background. The current ad bitmap fills the view, and during a
 * drag a neighbouring ad is drawn over part of it in step with the finger. loadAdBitmap fetches an
 * ad picture, or a wallpaper for index -1, and crops and scales it to the view size. On release,
 * onTouchEvent either moves adIndex one step and reports it to the activity, or springs back, by
 * starting a SlideTimerTask on a Timer with action -1, 1 or 0. Touches are ignored while the
 * animating flag is set. setAty must supply the activity and list before ad indices are loaded.
 */
package com.zenvinix.taojin91.uls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagLockAdListData;
import com.zenvinix.taojin91.image.BitmapCache;
import com.zenvinix.taojin91.ui.activitycenter.ActivityLS;
import com.zenvinix.taojin91.util2.DebugLog;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class LockBgView extends View {
	private Paint paint;
	ActivityLS activity;
	int adIndex = 0;// 当前广告index,最早为0，最晚为size-1
	Timer animTimer;
	int startOffset;// 动画开始时偏移值
	int moveOffset;// 手指滑动偏移值
	Bitmap currentBitmap;// 当前广告图片
	private Bitmap adjacentBitmap;// 相邻广告图片
	int adjacentIndex;// 相邻图片当前值
	boolean animating;// 是否正在执行动画
	int viewHeight;
	private int viewWidth;
	private int lastTouchY;
	private final int swipeLimit = 80;
	private boolean measured;
	List<HashMap<String, Object>> adList;
	private Bitmap cachedBitmap;// 默认背景缓存

	Handler animHandler = new AnimHandler(this);

	public LockBgView(Context context) {
		super(context);
		initPaint();
	}

	public LockBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public LockBgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	/** 根据传入index值(-1至size-1)读取广告图片 */
	final Bitmap loadAdBitmap(int index) {
		Bitmap map = null;
		// 获取广告图片
		if (index == -1) {
			// The prepared wallpaper is reused after the first call; only the first call decodes
			// the resource.
			if (cachedBitmap != null) {
				map = cachedBitmap;
			} else {
				map = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.app_wallpaper);
			}
		} else {
			// The "bit_positon_0" entry picks which picture of the ad's adPic list to show, and
			// its string value must parse as an int.
			int bitpostion = Integer.valueOf(adList.get(index)
					.get("bit_positon_0").toString());// 图片index
			ImageCache.getInstance();
			map = ImageCache.getBitmap(((tagLockAdListData.AdItem) adList.get(index)
					.get("ad")).adPic.get(bitpostion).pic);
			BitmapCache.getInstance()
					.putBitmap(map,
							((tagLockAdListData.AdItem) adList.get(index)
									.get("ad")).adPic.get(bitpostion).pic,0);
		}
		// 图片缩放
		int bitmapHeight = map.getHeight();
		int bitmapWidth = map.getWidth();
		// Before the first measure (both sizes 0) this returns null, so nothing is drawn for that
		// slot and no wallpaper is cached.
		if (viewHeight == 0 && viewWidth == 0) {
			return null;
		} else if ((viewHeight - 2 <= bitmapHeight
				&& bitmapHeight <= viewHeight + 2 && viewWidth - 2 <= bitmapWidth
				&& bitmapWidth <= viewWidth + 2)) {
			// view尺寸和图片尺寸几乎相同时，不缩放
		} else {
			Matrix lastMatrix;
			// When the bitmap is larger in both dimensions it is shrunk by the smaller scale, so
			// it just covers the view. Bitmap 1080x2400 on view 540x960 gives width ratio 2 and
			// height ratio 2.5, so the width branch applies: scale 0.5, keeping the bottom 1920
			// rows from y=480, for a 540x960 result.
			if (viewHeight < bitmapHeight
					&& viewWidth < bitmapWidth) {
				// view宽高同时小于图片时，先裁剪并等比缩放
				if ((bitmapWidth * 1.0f / viewWidth) <= (bitmapHeight * 1.0f / viewHeight)) {
					lastMatrix = new Matrix();
					float scale = (float) (viewWidth * 1.0f / bitmapWidth);
					lastMatrix.postScale(scale, scale);
					map = Bitmap.createBitmap(map, 0,
							bitmapHeight - (int) ((bitmapWidth * 1.0f / viewWidth)
									* viewHeight), bitmapWidth, (int) (bitmapWidth * 1.0f / viewWidth * viewHeight), lastMatrix, false);
				} else {
					// Height fits and width is cropped from the centre. Bitmap 1440x1920 on view
					// 540x960 gives scale 0.5 and a source width of 1080 starting at x=180, for a
					// 540x960 result.
					lastMatrix = new Matrix();
					float scale = (float) (viewHeight * 1.0f / bitmapHeight);
					lastMatrix.postScale(scale, scale);
					map = Bitmap.createBitmap(
							map,
							(bitmapWidth - (int) ((bitmapHeight * 1.0f / viewHeight )
									* viewWidth)) / 2, 0,
							(int) (bitmapHeight * 1.0f/ (viewHeight) * viewWidth), bitmapHeight, lastMatrix, false);
				}
			} else {
				// 裁剪或放大
				float temp1 = viewWidth * 1.0f / bitmapWidth;
				float temp2 = viewHeight * 1.0f / bitmapHeight;
				if (temp1 >= temp2) {
					lastMatrix = new Matrix();
					lastMatrix.postScale(temp1, temp1);
					map = Bitmap.createBitmap(map, 0,
							bitmapHeight - (int)(viewHeight / temp1), bitmapWidth, (int)(viewHeight / temp1), lastMatrix, false);
				} else {
					lastMatrix = new Matrix();
					lastMatrix.postScale(temp2, temp2);
					map = Bitmap.createBitmap(map,
							(bitmapWidth - (int) (viewWidth / temp2)) / 2, 0, (int)(viewWidth / temp2), bitmapHeight,
							lastMatrix, false);
				}
			}

		}
		// 缓存默认背景图
		if (index == -1) {
			cachedBitmap = map;
		}
		return map;
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}

	private void startAnimation(final int action, final int startOffset) {
		animating = true;
		this.startOffset = startOffset;
		animTimer = new Timer();
		// The task starts at once and repeats every 10 ms on the timer's own thread.
		animTimer.schedule(new SlideTimerTask(this, action, startOffset), 0, 10);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until the first measure has set the view size.
		if (!measured)
			return;
		if (currentBitmap != null)
			canvas.drawBitmap(currentBitmap, 0, 0, paint);
		DebugLog.logLong("tag", "drawData moveLen==" + moveOffset);
		if (null != adjacentBitmap) {
			// On a pull-down the bottom moveOffset rows of the previous ad fill the top strip, so
			// it slides in from above. With height 1280 and offset 300, source rows 980 to the
			// bottom land in rows 0 to 300.
			if (moveOffset > 0) {// 下拉时上方图片
				canvas.drawBitmap(
						adjacentBitmap,
						new Rect(0, viewHeight - moveOffset,
								adjacentBitmap.getWidth(), adjacentBitmap
										.getHeight()), new Rect(0, 0, viewWidth,
								moveOffset), paint);
			} else if (moveOffset < 0) {// 上拉时下方图片
				canvas.drawBitmap(adjacentBitmap,
						new Rect(0, -moveOffset, adjacentBitmap.getWidth(),
								adjacentBitmap.getHeight()), new Rect(0, 0,
								viewWidth, viewHeight + moveOffset), paint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		measured = true;
		DebugLog.logLong("tag", "onMeasure viewHeigh==" + viewHeight + ",viewWidth=="
				+ viewWidth);
		// Reloads the current bitmap, since any load before measuring returned null.
		setAdIndex(adIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a slide animation runs, touches are declined entirely.
		if (animating)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moveOffset = 0;
			// Raw screen Y keeps the drag distance independent of this view's position.
			lastTouchY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveLen = (int) event.getRawY() - lastTouchY;
			lastTouchY = (int) event.getRawY();
			// moveOffset is the total drag since ACTION_DOWN, and its sign picks the direction.
			moveOffset = moveOffset + moveLen;
			if (moveOffset >= 0) {//下拉
				// At the first ad a pull-down does nothing.
				if (adIndex - 1 >= 0) {
					// Bitmaps reload only when the neighbour changes, for example when the drag
					// reverses across zero, or after setAty cleared it.
					if (adjacentIndex != adIndex - 1 || adjacentBitmap == null) {
						adjacentIndex = adIndex - 1;
						currentBitmap = loadAdBitmap(adIndex);
						adjacentBitmap = loadAdBitmap(adjacentIndex);
					}
					int bitposition = Integer.valueOf(adList
							.get(adIndex - 1).get("bit_positon_0").toString());
					// The title text is shown only when the chosen picture has isUsingText equal
					// to 1; otherwise it is empty. The activity receives the positive drag
					// distance.
					String adText = ((tagLockAdListData.AdItem)adList.get(adIndex - 1).get("ad")).adPic.get(bitposition).isUsingText==1?((tagLockAdListData.AdItem)adList.get(adIndex - 1).get("ad")).adText:"";
					activity.animateTitle(adText,
							moveOffset, viewHeight);
					invalidate();
				}

			} else {//上拉
				if (adIndex + 1 < adList.size()) {
					if (adjacentIndex != adIndex + 1 || adjacentBitmap == null) {
						adjacentIndex = adIndex + 1;
						// This swap matches the pull-up drawing in onDraw.
						adjacentBitmap = loadAdBitmap(adIndex);
						currentBitmap = loadAdBitmap(adjacentIndex);
					}
					int bitposition = Integer.valueOf(adList
							.get(adIndex + 1).get("bit_positon_0").toString());
					String adText = ((tagLockAdListData.AdItem)adList.get(adIndex + 1).get("ad")).adPic.get(bitposition).isUsingText==1?((tagLockAdListData.AdItem)adList.get(adIndex + 1).get("ad")).adText:"";
					activity.animateTitle(adText,
							-moveOffset, viewHeight);
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			int offset = moveOffset;
			// The threshold is a twelfth of the height, so 1280 gives 106. A drag of at least 106
			// moves to the previous ad, and the index changes before the animation starts. A
			// shorter positive drag springs back with action 0, and an offset of 0 starts nothing.
			if (offset >= viewHeight / 12) {
				if (adIndex > 0) {
					adIndex--;
					activity.setCurrentIndex(adIndex);
					startAnimation(-1, offset);
				}
			} else if (offset > 0) {
				if (adIndex > 0) {
					startAnimation(0, offset);
				}

			} else if (offset == 0) {
			} else if (offset > -viewHeight / 12) {
				if (adIndex < adList.size() - 1)
					startAnimation(0, offset);
			}
			// This separate check covers only offsets the chain above left out, so long upward
			// drags move to the next ad with action 1.
			if (offset <= -viewHeight / 12) {
				if (adIndex < adList.size() - 1) {
					adIndex++;
					activity.setCurrentIndex(adIndex);
					startAnimation(1, offset);
				}
			}
			break;
		}
		return true;
	}

	/** 传入adList的index */
	public void setAdIndex(int index) {
		// The index is stored even before measuring, and onMeasure reloads it at the real size.
		adIndex = index;
		if (index == -1) {
			currentBitmap = loadAdBitmap(-1);
		} else {
			currentBitmap = loadAdBitmap(adIndex);
		}
		invalidate();
	}

	
	/** 传入activity */
	public void setAty(ActivityLS activityLS,
			List<HashMap<String, Object>> adList) {
		// This clears the drag state and the neighbour so the next drag reloads bitmaps. It does
		// not reload currentBitmap; setAdIndex does that.
		this.activity = activityLS;
		this.adList = adList;
		adjacentIndex = 0;
		adjacentBitmap = null;
		moveOffset = 0;
	}

}
