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
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.image.BitmapCache;
import com.zenvinix.taojin91.data.tagLockAdListData.AdItem;
import com.zenvinix.taojin91.ui.activitycenter.ActivityLS;
import com.zenvinix.taojin91.util2.DebugLog;
import java.util.HashMap;
import java.util.List;

public class LockBgSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder surfaceHolder;
	private Paint paint;
	Bitmap currentBitmap;
	private Bitmap nextBitmap;
	private Bitmap defaultBitmap;
	List<HashMap<String, Object>> adList;
	int adIndex = 0;
	private int viewWidth;
	int viewHeight;
	int moveOffset;
	ActivityLS activity;
	boolean animating;
	private boolean surfaceReady;
	private int lastTouchY;
	private ScrollThread scrollThread;
	Handler handler = new LockBgHandler(this);
	int preloadIndex;

	public LockBgSurfaceView(Context context) {
		super(context);
		init();
	}

	public LockBgSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LockBgSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Index -1 selects the default image, decoded once and kept after scaling; any other index
	 * reads the ad's chosen picture from adList. The result is sized to cover the view, and it is
	 * null while both view sizes are still 0.
	 */
	final Bitmap loadBitmap(int index) {
		Bitmap bitmap;
		if (index == -1) {
			if (defaultBitmap != null)
				bitmap = defaultBitmap;
			else
				bitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.lock_default_bg);
		} else {
			HashMap<String, Object> map = adList.get(index);
			int bit_index = Integer.valueOf(map.get("bit_positon_0").toString());
			ImageCache.getInstance();
			bitmap = ImageCache
					.getBitmap(((AdItem) map.get("ad")).adPic.get(bit_index).pic);
			BitmapCache.getInstance().putBitmap(bitmap,
					((AdItem) map.get("ad")).adPic.get(bit_index).pic, 0);
		}
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		// Before surfaceCreated has measured the view, nothing is scaled or cached, so a later
		// call decodes the default again.
		if (viewHeight == 0 && viewWidth == 0) {
			bitmap = null;
		} else {
			// scale and crop only when the size differs from the view by more than 2px
			if (viewHeight - 2 > h || h > viewHeight + 2
					|| viewWidth - 2 > w || w > viewWidth + 2) {
				// Larger in both sizes: shrink by the smaller ratio, keep the bottom rows and
				// center the columns. For a 720x1280 view and a 1080x2400 bitmap, rw 1.5 and rh
				// 1.875 give a 1080x1920 crop from y 480, scaled by 0.667 to 720x1280.
				if (viewHeight < h && viewWidth < w) {
					float rw = (w * 1f) / viewWidth;
					float rh = (h * 1f) / viewHeight;
					if (rw <= rh) {
						Matrix matrix = new Matrix();
						float scale = (viewWidth * 1f) / w;
						matrix.postScale(scale, scale);
						bitmap = Bitmap.createBitmap(bitmap, 0, h
								- (int) (viewHeight * rw), w,
								(int) (rw * viewHeight), matrix, false);
					} else {
						Matrix matrix = new Matrix();
						float scale = (viewHeight * 1f) / h;
						matrix.postScale(scale, scale);
						bitmap = Bitmap.createBitmap(bitmap, (w - (int) (viewWidth * rh)) / 2,
								0, (int) (rh * viewWidth), h, matrix, false);
					}
				} else {
					// Otherwise enlarge by the larger factor so the view is covered, with the same
					// bottom or center crop. For a 720x1280 view and a 360x800 bitmap, rw 2 and rh
					// 1.6 give a 360x640 crop from y 160, scaled by 2.
					float rw = (viewWidth * 1f) / w;
					float rh = (viewHeight * 1f) / h;
					if (rw >= rh) {
						Matrix matrix = new Matrix();
						matrix.postScale(rw, rw);
						bitmap = Bitmap.createBitmap(bitmap, 0, h
								- (int) (viewHeight / rw), w,
								(int) (viewHeight / rw), matrix, false);
					} else {
						Matrix matrix = new Matrix();
						matrix.postScale(rh, rh);
						bitmap = Bitmap.createBitmap(bitmap, (w - (int) (viewWidth / rh)) / 2,
								0, (int) (viewWidth / rh), h, matrix, false);
					}
				}
			}
			if (index == -1)
				defaultBitmap = bitmap;
		}
		return bitmap;
	}

	private void init() {
		setKeepScreenOn(true);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		paint = new Paint();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		viewHeight = getHeight();
		viewWidth = getWidth();
		DebugLog.logLong("tag", "surfaceCreated viewHeigh==" + viewHeight + ",viewWidth=="
				+ viewWidth);
		surfaceReady = true;
		// Loads the image again now that the size is known, since earlier loads returned null.
		setAdIndex(adIndex);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (scrollThread != null)
			scrollThread.setRunning(false);
	}

	public final void drawFrame() {
		if (surfaceReady) {
			Canvas canvas = null;
			// A failed draw is ignored, and finally still posts any canvas that was locked.
			try {
				synchronized (surfaceHolder) {
					canvas = surfaceHolder.lockCanvas();
					if (canvas != null) {
						DebugLog.logLong("tag", "drawData moveLen==" + moveOffset);
						long start = System.currentTimeMillis();
						if (currentBitmap != null)
							canvas.drawBitmap(currentBitmap, 0, 0, paint);
						if (nextBitmap != null) {
							// Drag down: the bottom moveOffset rows of the previous ad slide in at
							// the top, over the current ad.
							if (moveOffset > 0)
								canvas.drawBitmap(nextBitmap, new Rect(0,
										viewHeight - moveOffset, nextBitmap
												.getWidth(), nextBitmap
												.getHeight()), new Rect(0, 0,
										viewWidth, moveOffset), paint);
							else if (moveOffset < 0)
								canvas.drawBitmap(nextBitmap, new Rect(0,
										-moveOffset, nextBitmap.getWidth(),
										nextBitmap.getHeight()), new Rect(0, 0,
										viewWidth, viewHeight + moveOffset),
										paint);
						}
						Log.e("tag", "drawData take time=="
								+ (System.currentTimeMillis() - start));
					}
				}
			} catch (Exception e) {
			} finally {
				if (canvas != null)
					surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are refused while a ScrollThread animates the switch.
		if (animating) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moveOffset = 0;
			lastTouchY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int curY = (int) event.getRawY();
			int offset = curY - lastTouchY;
			lastTouchY = (int) event.getRawY();
			moveOffset += offset;
			if (moveOffset < 0) {
				int next;
				// When dragging up, the roles swap: currentBitmap holds the incoming ad drawn in
				// full, and nextBitmap holds the outgoing one, drawn shifted up. preloadIndex
				// stops the bitmaps from being decoded again on every move event.
				if ((next = adIndex + 1) < adList.size()) {
					if (preloadIndex != next) {
						preloadIndex = next;
						nextBitmap = loadBitmap(adIndex);
						currentBitmap = loadBitmap(preloadIndex);
					}
					HashMap<String, Object> map = adList.get(next);
					int bit_index = Integer.valueOf(map.get("bit_positon_0")
							.toString());
					String str = "";
					if (((AdItem) map.get("ad")).adPic.get(bit_index).isUsingText == 1) {
						str = ((AdItem) map.get("ad")).adText;
					}
					// The activity always gets a positive drag distance, whatever the direction.
					activity.animateTitle(str, -moveOffset, viewHeight);
					drawFrame();
				}
			} else if (moveOffset >= 0) {
				int preIndex = adIndex - 1;
				if (preIndex >= 0) {
					if (preloadIndex != preIndex) {
						preloadIndex = preIndex;
						currentBitmap = loadBitmap(adIndex);
						nextBitmap = loadBitmap(preloadIndex);
					}
					HashMap<String, Object> map = adList.get(preIndex);
					int bit_index = Integer.valueOf(map.get("bit_positon_0")
							.toString());
					String str = "";
					if (((AdItem) map.get("ad")).adPic.get(bit_index).isUsingText == 1) {
						str = ((AdItem) map.get("ad")).adText;
					}
					activity.animateTitle(str, moveOffset, viewHeight);
					drawFrame();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// a drag of at least 1/12 of the view height switches the ad, a shorter one springs back
			int moved = moveOffset;
			// With a 1280 px view the threshold is 106 px. The ScrollThread direction is -1 for
			// previous, 0 for spring-back and 1 for next.
			if (moved >= viewHeight / 12) {
				int preIndex = adIndex - 1;
				if (preIndex >= 0) {
					adIndex--;
					activity.setCurrentIndex(adIndex);
					// Only one ScrollThread runs at a time, so any running one is stopped first.
					if (scrollThread != null) {
						scrollThread.setRunning(false);
						scrollThread.interrupt();
						scrollThread = null;
					}
					animating = true;
					scrollThread = new ScrollThread(LockBgSurfaceView.this, -1,
							moved);
					scrollThread.setRunning(true);
					scrollThread.start();
				}
			} else if (moved > 0) {
				int preIndex = adIndex - 1;
				if (preIndex >= 0) {
					if (scrollThread != null) {
						scrollThread.setRunning(false);
						scrollThread.interrupt();
						scrollThread = null;
					}
					animating = true;
					scrollThread = new ScrollThread(LockBgSurfaceView.this, 0,
							moved);
					scrollThread.setRunning(true);
					scrollThread.start();
				}
			} else if (moved == 0) {

			} else if (moved > -viewHeight / 12) {
				int next = adIndex + 1;
				if (next >= adList.size()) {

				} else {
					if (scrollThread != null) {
						scrollThread.setRunning(false);
						scrollThread.interrupt();
						scrollThread = null;
					}
					animating = true;
					scrollThread = new ScrollThread(LockBgSurfaceView.this, 0,
							moved);
					scrollThread.setRunning(true);
					scrollThread.start();
				}
			}
			// Handled apart from the chain above, because no branch there covers a drag this far
			// up.
			if (moved <= -viewHeight / 12) {
				int next = adIndex + 1;
				if (next < adList.size()) {
					adIndex++;
					activity.setCurrentIndex(adIndex);
					if (scrollThread != null) {
						scrollThread.setRunning(false);
						scrollThread.interrupt();
						scrollThread = null;
					}
					animating = true;
					scrollThread = new ScrollThread(LockBgSurfaceView.this, 1,
							moved);
					scrollThread.setRunning(true);
					scrollThread.start();
				}
			}
			break;
		}
		return true;
	}

	public void setAdIndex(int index) {
		adIndex = index;
		if (index == -1) {
			currentBitmap = loadBitmap(-1);
		} else {
			currentBitmap = loadBitmap(adIndex);
		}
		drawFrame();
	}

	/**
	 * Resets drag state but does not redraw; setAdIndex does that.
	 */
	public void setAty(ActivityLS lsActivity, List<HashMap<String, Object>> list) {
		activity = lsActivity;
		adList = list;
		preloadIndex = -1;
		nextBitmap = null;
		moveOffset = 0;
	}

}
