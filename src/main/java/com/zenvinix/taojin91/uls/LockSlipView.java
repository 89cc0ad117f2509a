/*
 * Vertical pager for ad pictures. It stacks one page-sized ImageView per slip item in this
 * LinearLayout and scrolls between them: drags move the content with the finger, and on release
 * the fling speed or drag distance picks either a page change or a bounce back. A Scroller
 * animates that move, and computeScroll feeds it frame by frame while passing text offsets to the
 * activity. When the animation ends, a completed page change records a swipe and the next picture
 * position, and the activity refreshes its ad view. setData must run before touches or setAdIndex,
 * because it supplies the activity, background view, page size and items that the other methods
 * read.
 */
package com.zenvinix.taojin91.uls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagLockAdListData.AdItem;
import com.zenvinix.taojin91.image.BitmapCache;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.activitycenter.ActivityLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告切换
 *
 */
public class LockSlipView extends LinearLayout {
	/**
	 * Started by animateToPage and stepped in computeScroll; each step scrolls the view to the
	 * Scroller's current Y.
	 */
	private Scroller scroller;
	/**
	 * Obtained on the first touch and kept across gestures; on ACTION_UP it is read in pixels per
	 * second.
	 */
	private VelocityTracker velocityTracker;
	// 切换方向 -2、2：弹回不翻页 -1：上翻页 1：下翻页
	private int slipDirection;
	/**
	 * Finger travel summed since ACTION_DOWN; positive means the finger moved up (toward the next
	 * item) and negative means toward the previous one.
	 */
	private int dragOffset;
	private float lastTouchY;
	/**
	 * Index of the shown item in both slipItems and imageViews; -1 makes setAdIndex show the
	 * default background.
	 */
	private int adIndex;
	/**
	 * True from animateToPage until computeScroll sees the Scroller finish; onTouchEvent ignores
	 * touches while it is set.
	 */
	private boolean scrolling;
	private boolean longScroll;

	// last y position of scroll view
	private int lastScrollY = -1;

	// index of the item loaded for the current drag
	private int loadedIndex;

	private LockBgLLView lockBgView;
	private List<HashMap<String, Object>> slipItems;
	private List<ImageView> imageViews;
	/**
	 * Scaled background for index -1, kept so later calls reuse it.
	 */
	private Bitmap cachedBitmap;

	// page size
	private int itemHeight;
	/**
	 * With itemHeight, the page size; loadBitmap returns null while both are zero.
	 */
	private int itemWidth;

	// 锁屏需要访问的公共变量，以及方法
	private ActivityLS activity;

	public LockSlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/**
	 * For a real index, "bit_positon_0" selects which entry of the ad's adPic list to show. The
	 * result is scaled and cropped to the page size and cached again under the same key.
	 */
	private Bitmap loadBitmap(int slipIdx) {
		Bitmap b;
		int bit;
		if (slipIdx == -1) {
			if (cachedBitmap != null) {
				b = cachedBitmap;
			} else {
				// default background
				b = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.lock_default_bg);
			}
			
			bit = 0;
		} else {
			bit = Integer.valueOf(slipItems.get(slipIdx).get("bit_positon_0")
					.toString());
			
			b = ImageCache.getInstance().getBitmap(
					((AdItem) slipItems.get(slipIdx).get("ad")).adPic.get(bit).pic);
			
			BitmapCache.getInstance().putBitmap(
					b,
					((AdItem) slipItems.get(slipIdx).get("ad")).adPic.get(bit).pic, 0);
		}

		// Dimensions are read before the page-size check, so an unset size returns null only after
		// the raw picture has been cached.
		int bHeight = b.getHeight();
		int bWidth = b.getWidth();
		
		// 页面大小未设置
		if (itemHeight == 0 && itemWidth == 0)
			return null;

		// 页面大小与图片大小相差超过2像素时才缩放
		if (itemHeight - 2 > bHeight || bHeight > itemHeight + 2
				|| itemWidth - 2 > bWidth || bWidth > itemWidth + 2) {
			// 如果页面大小小于图片大小，两个边均是以图片大小压缩展示
			if (itemHeight < bHeight && itemWidth < bWidth) {
				float r1 = bWidth * 1.0f / itemWidth;
				float r2 = bHeight * 1.0f / itemHeight;

				// The side with the smaller ratio fills the page, and the other side is cropped.
				// For a 1080x2400 picture on a 720x1280 page, r1=1.5 and r2=1.875, so the full
				// width is kept, 1920 rows are cut from y=480 (bottom-aligned) and scaled by 0.667
				// to 720x1280.
				if (r1 <= r2) {
					// 高压缩
					Matrix matrix = new Matrix();
					float range = itemWidth * 1.0f / bWidth;
					matrix.postScale(range, range);

					b = Bitmap.createBitmap(b, 0, bHeight - (int) (itemHeight * r1),
							bWidth, (int) (itemHeight * r1), matrix, false);
				} else {
					// 宽压缩
					Matrix matrix = new Matrix();
					float range = itemHeight * 1.0f / bHeight;
					matrix.postScale(range, range);

					b = Bitmap.createBitmap(b, (bWidth - (int) (itemWidth * r2)) / 2,
							0, (int) (itemWidth * r2), bHeight, matrix, false);
				}
			} else {
				// At least one side is not larger than the page, so the picture is enlarged. For
				// 600x1000 on 720x1280, r1=1.2 and r2=1.28, so the else branch keeps the full
				// height, takes a centred width of 562 starting at x=19, and scales it by 1.28.
				float r1 = itemWidth * 1.0f / bWidth;
				float r2 = itemHeight * 1.0f / bHeight;

				if (r1 >= r2) {
					// 建立大小适合压缩后图片的Bitmap
					Matrix matrix = new Matrix();
					matrix.postScale(r1, r1);

					b = Bitmap.createBitmap(b, 0, bHeight - (int) (itemHeight / r1),
							bWidth, (int) (itemHeight / r1), matrix, false);
				} else {
					// 建立大小适合压缩后图片的Bitmap
					Matrix matrix = new Matrix();
					matrix.postScale(r2, r2);

					b = Bitmap.createBitmap(b, (bWidth - (int) (itemWidth / r2)) / 2,
							0, (int) (itemWidth / r2), bHeight, matrix, false);
				}
			}
		}

		// Replaces the unscaled cache entry with the scaled one, so scaling happens once per
		// picture.
		if (slipIdx != -1) {
			BitmapCache.getInstance().putBitmap(
					b,
					((AdItem) slipItems.get(slipIdx).get("ad")).adPic.get(bit).pic, 0);
		} else {
			cachedBitmap = b;
		}
		return b;
	}

	/**
	 * animate to direction position
	 */
	private void animateToPage(int page, int direction) {
		slipDirection = direction;
		// Distance to the top of the target page. The duration is half of it, clamped to 300–400
		// ms: from 1500 to page 2 of 1280 is 1060, which gives 530 and is clamped to 400.
		int scrollY = getHeight() * page - getScrollY();
		int duration = Math.abs(scrollY) / 2;
		duration = duration < 300 ? 300 : duration;
		duration = duration > 400 ? 400 : duration;
		longScroll = Math.abs(scrollY) > getHeight() ? true : false;
		scroller.startScroll(0, getScrollY(), 0, scrollY, duration);
		scrolling = true;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int scrollY = scroller.getCurrY();

			// off is offset between next positon and cur poisiton,
			// scrollY is the relate offset of the top item view.
			int off = 0;

			// Text is updated only for a valid index and only when the position changed since the
			// last frame.
			if (slipItems != null && adIndex >= 0
					&& adIndex < slipItems.size() && scrollY != lastScrollY) {
				lastScrollY = scrollY;
				
				switch (slipDirection) {
					case -2 :
						// scoll before current position
						off = getHeight() - (scrollY % getHeight());
						break;
						
					case -1 :
						// scroll before next position
						off = getHeight() - (scrollY % getHeight());
						break;
						
					// For forward moves, off is how far the new page has come in. With a height of
					// 1280 and a target of 3840, scrollY 3000 gives 440, and the final 3840 gives
					// 0, which is mapped to the full 1280.
					case 1 :
						// scroll to next position
						off = scrollY % getHeight();
						off = off == 0 ? getHeight() : off;
						break;
						
					case 2 :
						// scroll to next position
						off = scrollY % getHeight();
						off = off == 0 ? getHeight() : off;
						break;
						
					default :
						break;
				}

				String topText = slipItems.get(adIndex).get("slip_txt")
						.toString();
				String bottomText = "";
				switch (slipDirection) {
					case -2 :
						bottomText = topText;
						break;
					case -1 :
						// adIndex was already decremented before animating, so adIndex+1 is the
						// page being left.
						int preIdx = adIndex + 1;
						bottomText = slipItems.get(preIdx).get("slip_txt")
								.toString();
						break;
					case 1 :
						int nextIdx = adIndex - 1;
						bottomText = slipItems.get(nextIdx).get("slip_txt")
								.toString();
						break;
					case 2 :
						bottomText = topText;
						break;
					default :
						break;
				}
				
				// As in onTouchEvent, the first text belongs to the page being left and the second
				// to the page arriving.
				activity.animateAdText(bottomText, topText, off, itemHeight);
			}
			scrollTo(0, scrollY);
			postInvalidate();
		} else if (scrolling == true) {
			lastScrollY = -1;
			scrolling = false;
			loadedIndex = -1;

			if (slipItems == null || adIndex < 0
					|| adIndex >= slipItems.size()) {
				return;
			}

			// add swip data item
			if (slipDirection == 1 || slipDirection == -1) {
				// Only a completed page change records the swipe. It stores bit_positon_0+1 under
				// "adType_adId_pic", so 2 becomes "3".
				String kk = ((AdItem) slipItems.get(adIndex).get("ad")).adType + "_"
						+ ((AdItem) slipItems.get(adIndex).get("ad")).adId;
				activity.addSwipeItem(((AdItem) slipItems.get(adIndex).get("ad")).adType,
						((AdItem) slipItems.get(adIndex).get("ad")).adId,
						activity.networkType);
				int value = Integer.valueOf(
						slipItems.get(adIndex).get("bit_positon_0").toString()).intValue() + 1;
				SettingStore.getInstance().putString(kk + "_pic", String.valueOf(value));
			}

			// During drags the ImageView at the current index can be cleared. After a bounce from
			// a backward drag (-2), or after arriving forward (1), it is reloaded; the other two
			// cases already hold their image.
			switch (slipDirection) {
				case -2 :
					imageViews.get(adIndex).setImageBitmap(loadBitmap(adIndex));
					break;
				case -1 :
					break;
				case 1 :
					imageViews.get(adIndex).setImageBitmap(loadBitmap(adIndex));
					break;
				case 2 :
					break;
				default :
					break;
			}

			// reset text
			activity.updateAdView();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false during an animation keeps a new drag from starting midway.
		if (scrolling == true)
			return false;

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
		int action = event.getAction();
		float y = event.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastTouchY = y;
				dragOffset = 0;
				break;
				
			case MotionEvent.ACTION_MOVE :
				float moveY = event.getY();
				// The delta is positive when the finger moves up; scrollBy with it reveals the
				// next item.
				int deltaY = (int) (lastTouchY - moveY);
				dragOffset += deltaY;
				lastTouchY = moveY;
				
				if (dragOffset <= 0) {
					// calculate before item's offset
					int preIndex = adIndex - 1;
					lockBgView.setBottomOffset(0);
					
					// At the first item nothing scrolls; the background's top offset shows the
					// overscroll instead.
					if (preIndex < 0) {
						lockBgView.setTopOffset(Math.abs(dragOffset));
					} else {
						// loadedIndex makes the bitmaps load once per drag direction, and
						// reversing mid-drag reloads them. The background's bottom image takes the
						// current page while its ImageView is cleared.
						if (loadedIndex != preIndex) {
							loadedIndex = preIndex;
							imageViews.get(adIndex - 1).setImageBitmap(loadBitmap(loadedIndex));
							imageViews.get(adIndex).setImageBitmap(null);

							lockBgView.setBottomImage(loadBitmap(adIndex));
						}
						
						String topText = slipItems.get(adIndex).get("slip_txt").toString();
						String bottomText = slipItems.get(preIndex).get("slip_txt").toString();
						activity.animateAdText(topText, bottomText,
								Math.abs(dragOffset), itemHeight);

						scrollBy(0, deltaY);
					}

				} else {
					// calculate next item's offset
					int nextIndex = adIndex + 1;
					lockBgView.setTopOffset(0);
					
					// At the last item the background's bottom offset shows the overscroll.
					if (nextIndex >= slipItems.size()) {
						lockBgView.setBottomOffset(Math.abs(dragOffset));
					} else {
						if (loadedIndex != nextIndex) {
							loadedIndex = nextIndex;
							imageViews.get(adIndex).setImageBitmap(loadBitmap(adIndex));
							imageViews.get(adIndex + 1).setImageBitmap(null);

							lockBgView.setBottomImage(loadBitmap(loadedIndex));
						}
						
						String topText = slipItems.get(adIndex).get("slip_txt").toString();
						String bottomText = slipItems.get(nextIndex).get("slip_txt").toString();
						activity.animateAdText(topText, bottomText, dragOffset, itemHeight);

						scrollBy(0, deltaY);
					}
				}

				break;
				
			case MotionEvent.ACTION_UP :
				// 恢复背景偏移
				lockBgView.setBottomOffset(0);
				lockBgView.setTopOffset(0);

				int orgOff = dragOffset;
				final VelocityTracker velocityTrack = velocityTracker;
				velocityTrack.computeCurrentVelocity(1000);
				int yVelocity = (int) velocityTrack.getYVelocity();
				// A positive velocity means the finger moved down. When a fling does not break
				// (for example at the first or last item), the distance tests below decide the
				// outcome.
				if (yVelocity > 400) {
					if (dragOffset < 0) {
						// move down
						if (adIndex > 0) {
							adIndex--;
							activity.setCurrentIndex(adIndex);
							animateToPage(adIndex, -1);
							
							break;
						}
					} else if (dragOffset > 0){
						// bounce back
						animateToPage(adIndex, 2);
						break;
					}

				} else if (yVelocity < -400) {
					if (dragOffset < 0) {
						// bounce back
						animateToPage(adIndex, -2);
						break;

					} else if (adIndex < slipItems.size() - 1) {
						// move up
						adIndex++;
						activity.setCurrentIndex(adIndex);
						animateToPage(adIndex, 1);
						
						break;
					}
				}

				// The threshold is one sixth of a page; for 1280 that is 213. An offset of 213 or
				// more moves to the next page, 1–212 bounces, and −1 to −212 bounces from above.
				if (orgOff >= itemHeight / 6) {
					// move to next page with bounce
					if (adIndex < slipItems.size() - 1) {
						adIndex++;

						activity.setCurrentIndex(adIndex);
						animateToPage(adIndex, 1);
					}
				} else if (orgOff > 0) {
					// bounce back to current page
					if (adIndex < slipItems.size() - 1) {
						animateToPage(adIndex, 2);
					}

				} else if (orgOff == 0) {
					// stay current page
					
				} else if (orgOff > -itemHeight / 6) {
					if (adIndex > 0) {
						animateToPage(adIndex, -2);
					} else if (adIndex == 0) {
						animateToPage(adIndex, -2);
					}

				}

				// This separate test covers only offsets of −213 or less, which the chain above
				// never handles, so no gesture starts two animations.
				if (orgOff <= -itemHeight / 6) {
					// move to prev page with bounce
					if (adIndex > 0) {
						adIndex--;
						activity.setCurrentIndex(adIndex);
						animateToPage(adIndex, -1);
					}
				}
				
				break;
				
			default :
				break;
		}

		return true;
	}

	public void setAdIndex(int curAdIndex) {
		adIndex = curAdIndex;
		// -1 shows the cached or default background on the background view; any other index is
		// drawn into the first ImageView.
		if (adIndex == -1) {
			lockBgView.setBottomImage(loadBitmap(-1));
		} else {
			imageViews.get(0).setImageBitmap(loadBitmap(adIndex));
		}
	}

	/**
	 * Rebuilds the pages, one FIT_XY ImageView per item at the page size. Scroll is reset to the
	 * top only when there are items; an empty list leaves no children.
	 */
	public void setData(ActivityLS activity, LockBgLLView bgView,
			int itemHeight, int itemWidth,
			List<HashMap<String, Object>> slipItems) {
		this.activity = activity;
		this.lockBgView = bgView;
		this.itemHeight = itemHeight;
		this.itemWidth = itemWidth;
		this.slipItems = slipItems;

		if (imageViews != null) {
			imageViews.clear();
		}

		imageViews = new ArrayList<ImageView>();

		removeAllViews();

		if (slipItems != null && slipItems.size() > 0) {
			int len = slipItems.size();
			for (int i = 0; i < len; ++i) {
				ImageView imgView = new ImageView(getContext());
				imgView.setLayoutParams(new LinearLayout.LayoutParams(
						this.itemWidth, this.itemHeight));
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imgView);

				addView(imgView);
			}

			scrollTo(0, 0);
		}
	}
}
