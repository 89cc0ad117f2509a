/*
 * Builds the task hall list from the shared apps list, using row types from getItemViewType: 2 is
 * a two-page swipeable banner, 1 and 3 use the icon layout, and 0 is an app row. App rows attach a
 * download task from DownloadManager and show its state code as a status label. setData appends
 * each page of apps and records the running total in curPage, and reset() clears all of it.
 * getView keeps the last banner and icon rows in headerHolder and footerHolder. handleTouch
 * scrolls that banner, so a type 2 row must be bound before touches arrive, and setExtraPic and
 * AdapterImageCallback draw into those holders.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.view.ViewHorizontalScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter for the task hall. apps and curPage are static, so every instance shares them
 * and they outlive the adapter until reset().
 */
public final class TaskHallAdapter extends BaseAdapter {
	public static List<tagTaskAppData.tagTaskAppDataApps> apps;

	/**
	 * Highest total passed to setData; a later call whose total is not above it is ignored.
	 */
	public static int curPage;
	private boolean hasHeader = false;

	/**
	 * Raw x where the current banner drag began; 0 means no drag, and ACTION_UP sets it back to 0.
	 */
	private int touchStartX;
	private int touchX;
	private LayoutInflater inflater;
	/**
	 * Raw x of the previous move event, so each move scrolls by the distance since the last one.
	 */
	private int lastTouchX;
	public int colorNormal;
	public int colorHighlight;
	private int taskType;
	protected Context context;
	/**
	 * The last header and icon rows bound in getView; banner touches and loaded pictures go to
	 * these.
	 */
	BannerHolder headerHolder;
	IconHolder footerHolder;
	String extraPic;
	/**
	 * Read and written only through the static accessors and reset().
	 */
	public static int maxPage = 0;
	
	static {
		curPage = 0;
		apps = new ArrayList<tagTaskAppData.tagTaskAppDataApps>();
	}

	public TaskHallAdapter(Context context) {
		this.context = context;
		this.colorHighlight = this.context.getResources().getColor(R.color.taskhall_app_highlight);
		this.colorNormal = this.context.getResources().getColor(R.color.text_gray);
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public static int getMaxPage() {
		return maxPage;
	}

	public static void setMaxPage(int maxPage) {
		TaskHallAdapter.maxPage = maxPage;
	}
	
	/**
	 * Routes loaded bitmaps to headerHolder or footerHolder, as AdapterImageCallback shows.
	 */
	com.zenvinix.taojin91.image.ImageLoadCallback imageCallback = new AdapterImageCallback(this);

	/**
	 * Page 0 snaps to the page holding the left edge and page 1 to the page after it, clamped to
	 * the two pages; the arrow images are then updated. AppConfig.screenWidth must be nonzero.
	 * Example at width 720 and scrollX 1000: the offset rounds down to 720, so page 0 scrolls to
	 * 720, and page 1 (index 2, clamped to 1) also scrolls to 720.
	 */
	private void scrollToPage(HorizontalScrollView horizontalScrollView, int page) {
		if (page < 0 || page > 1)
			return;
		int prev = horizontalScrollView.getScrollX();
		prev -= prev % AppConfig.screenWidth;
		int pageIndex = (prev + (AppConfig.screenWidth * page))
				/ AppConfig.screenWidth;
		if (pageIndex < 0 || pageIndex > 2)
			return;
		if (pageIndex == 2)
			pageIndex = 1;
		if (pageIndex == 0) {
			headerHolder.prevIcon.setBackgroundResource(R.drawable.f_p);
			headerHolder.nextIcon.setBackgroundResource(R.drawable.f_n);
		} else if (pageIndex == 1) {
			headerHolder.prevIcon.setBackgroundResource(R.drawable.f_n);
			headerHolder.nextIcon.setBackgroundResource(R.drawable.f_p);
		}
		horizontalScrollView.smoothScrollTo(pageIndex * AppConfig.screenWidth, 0);
	}

	public static int getCurPage() {
		return curPage;
	}

	public final void setData(int tType,
			List<tagTaskAppData.tagTaskAppDataApps> list, int total) {
		// taskType is stored before the page check, so even an ignored call changes it, and with
		// it getItemViewType.
		taskType = tType;

		if (apps != null) {
			// If total is not above the stored curPage, nothing changes, not even taskType or
			// the header flag.
			if (curPage >= total) {
				return;
			}
			// Example: with curPage 20, setData(1, next20, 40) appends and sets curPage to 40; the
			// same call again returns early, so a repeated page is not added twice.
			if (list != null && list.size() > 0) {
				apps.addAll(list);
			}
		} else {
			if (apps != null) {
				apps.clear();
			}
			if (list != null && list.size() > 0) {
				apps.addAll(list);
			}
		}

		// Only task type 1 reserves a header row in getCount.
		if (taskType == 1) {
			hasHeader = true;
		} else {
			hasHeader = false;
		}
		
		// curPage grows even when list is null or empty.
		curPage = total;
		notifyDataSetChanged();
	}

	public final void handleTouch(MotionEvent event) {
		int rawX = 1;
		// ACTION_DOWN is not handled, so the first move records the start point.
		if (event.getAction() == MotionEvent.ACTION_MOVE) { // touch moved
			if (touchStartX == 0) { // touch first time
				touchStartX = (int) event.getRawX();
				lastTouchX = touchStartX;
			}
			touchX = (int) event.getRawX();
			// Moving the finger right lowers the scroll offset. Only offsets from 0 up to just
			// under two screen widths, the two banner pages, are accepted.
			int targetX = -(touchX - lastTouchX)
					+ headerHolder.scrollView.getScrollX();
			lastTouchX = touchX;
			if (targetX >= 0 && (targetX / AppConfig.screenWidth) < 2) {
				headerHolder.scrollView.scrollTo(targetX, 0);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) { // touch up
			// Drags over 50 px pick a page by direction: a rightward drag snaps to the page
			// holding the left edge, and a leftward drag goes to the next page.
			if (Math.abs((int) event.getRawX() - touchStartX) > 50) {
				
				scrollToPage(
						headerHolder.scrollView,
						(int) event.getRawX() - touchStartX > 0 ? 0 : rawX);
			} else {
				// Shorter drags return to where they began. At screen width 720 on page 1, a 30 px
				// rightward drag leaves scrollX at 690; scrollToPage with page 1 rounds that to 0,
				// then adds one page, back to 720.
				if ((int) event.getRawX() - touchStartX > 0) {
					if (headerHolder.scrollView.getScrollX() > 0) {
						scrollToPage(headerHolder.scrollView, 1);
					}
				} else {
					scrollToPage(headerHolder.scrollView, 0);
				}
			}
			touchStartX = 0;
		}
	}

	/**
	 * Loads into the header if one is bound, otherwise into the icon row; getView also loads the
	 * picture on later binds.
	 */
	public final void setExtraPic(String str) {
		extraPic = str;
		if (headerHolder != null) {
			BannerHolder.loadImage(headerHolder);
		} else if (footerHolder != null) {
			IconHolder.loadImage(footerHolder);
		}
	}

	/**
	 * Removes the first app with this id. The loop breaks right after removing, since advancing
	 * the iterator after the list changes would throw ConcurrentModificationException. No match
	 * leaves the list and the view unchanged.
	 */
	public final void removeApp(int taskId) {
		Iterator<tagTaskAppData.tagTaskAppDataApps> iter = apps.iterator();
		while (iter.hasNext()) {
			tagTaskAppData.tagTaskAppDataApps task = iter.next();
			if (task.AppId == taskId) {
				apps.remove(task);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * apps must not be empty. The first app's AppInfo decides in getItemViewType whether a
	 * TaskType 2 header shows as type 2 or 3.
	 */
	public final void updateAppInfo(String text) {
		((tagTaskAppData.tagTaskAppDataApps) apps.get(0)).AppInfo = text;
		notifyDataSetChanged();
	}

	/**
	 * Dropping the holders stops setExtraPic and AdapterImageCallback from writing into views of
	 * the cleared list.
	 */
	public final void reset() {
		if (apps != null) {
			apps.clear();
		}
		curPage = 0;
		maxPage = 0;
		hasHeader = false;
		headerHolder = null;
		footerHolder = null;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// Example with a header: 5 apps whose first has TaskType 1 give 6 rows, an icon row and
		// then apps 0 to 4. If the first app has TaskType 2, it becomes the header itself and
		// there are 5 rows.
		int count = 0;
		if (hasHeader) {
			if (apps == null || apps.size() <= 0) {
				count = 1;
			} else if (apps.get(0).TaskType != 2) {// header->1
				count = apps.size() + 1;
			} else { // header->0
				count = apps.size();
			}
		} else {
			if (apps == null || apps.size() <= 0) {
				count = 0;
			} else {
				count = apps.size();
			}
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Uses position as an apps index without the header shift; any failure, such as an
		// out-of-range position, returns null.
		try {
			if (apps == null || apps.size() <= 0) {
				return null;
			}
			return apps.get(position);

		} catch (Exception ex) {
			// ignore.
		}
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		// Every row reports id 0.
		return 0L;
	}

	@Override
	public final int getItemViewType(int position) {
		// For task type 0 every row is an app: TaskType 2 apps use the icon layout (3) and the
		// others use the app row (0).
		if (taskType == 0) {
			if (apps.get(position).TaskType == 2)
				return 3;
			return 0;
		}

		// Otherwise only row 0 differs: 1 for an added icon row, 2 for a TaskType 2 header whose
		// AppInfo contains 100%, and 3 for any other TaskType 2 header.
		if (position == 0) {
			if (apps == null || apps.size() == 0) {
				return 1;
			} else if (apps.get(position).TaskType != 2) {
				return 1;
			}
			if (apps.get(position).AppInfo.contains("100%")) {
				return 2;
			}
			return 3;
		} else {
			return 0;
		}
	}

	@Override
	public final int getViewTypeCount() {
		// Must cover types 0 to 3 from getItemViewType, so that recycled views passed back match
		// the holder cast in getView.
		return 4;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if (viewType == 2) {
			if (convertView == null) {
				headerHolder = new BannerHolder(this, (byte) 0);
				convertView = inflater.inflate(R.layout.taskhall_header, null,
						false);
				headerHolder.scrollView = (ViewHorizontalScrollView) convertView
						.findViewById(R.id.task_header_scroll_view);
				headerHolder.leftIcon = (ImageView) convertView
						.findViewById(R.id.task_header_image_left);
				headerHolder.centerIcon = (ImageView) convertView
						.findViewById(R.id.task_header_image_center);
				headerHolder.prevIcon = (ImageView) convertView
						.findViewById(R.id.task_prev_btn);
				headerHolder.nextIcon = (ImageView) convertView
						.findViewById(R.id.task_next_btn);
				headerHolder.container = (RelativeLayout) convertView
						.findViewById(R.id.task_header_container);
				RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) headerHolder.container
						.getLayoutParams();
				// The banner is 5/18 of the screen width high, 200 px at width 720, and each image
				// is one screen wide, so scroll offsets map to pages as scrollToPage expects.
				rl.height = (int) (((double) AppConfig.screenWidth / 18.0) * 5);
				headerHolder.container.setLayoutParams(rl);
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) headerHolder.leftIcon
						.getLayoutParams();
				ll.width = AppConfig.screenWidth;
				headerHolder.leftIcon.setLayoutParams(ll);
				ll = (LinearLayout.LayoutParams) headerHolder.centerIcon
						.getLayoutParams();
				ll.width = AppConfig.screenWidth;
				headerHolder.centerIcon.setLayoutParams(ll);

				convertView.setTag(headerHolder);
			} else { // convert view
				headerHolder = (BannerHolder) convertView.getTag();
			}
			// Listeners and the header reference are set on every bind, so a recycled view also
			// becomes the target for touches.
			headerHolder.leftIcon.setOnClickListener(new OpenTaskHallListener(this));
			headerHolder.centerIcon.setOnClickListener(new ExtraAwardClickListener(this));
			headerHolder.scrollView.setOnTouchListener(new ItemTouchListener(this));
			if (!TextUtils.isEmpty(extraPic)) {
				BannerHolder.loadImage(headerHolder);
			}

		} else if (viewType == 3 || viewType == 1) {
			IconHolder holder;
			if (convertView == null) {
				holder = new IconHolder(this, (byte) 0);
				convertView = inflater.inflate(R.layout.taskhall_item_icon,
						null, false);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.task_header_image_left);
				// The tag and drawable are set only when the view is created; ListView recycles by
				// view type, so a type 1 view comes back only for type 1.
				holder.icon.setTag("" + viewType);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.task_header_container);
				RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.container
						.getLayoutParams();
				rl.height = (int) (((double) AppConfig.screenWidth / 18.0) * 5);
				holder.container.setLayoutParams(rl);
				if (viewType == 1) // activity
				{
					holder.icon.setBackgroundResource(R.drawable.foot_activity);
				} else {
					holder.icon.setBackgroundResource(R.drawable.foot_normal);
				}
				convertView.setTag(holder);

			} else { // convert view
				holder = (IconHolder) convertView.getTag();
			}
			// A type 3 view clears footerHolder, and a type 1 view sets it, also when recycled.
			if (viewType == 1) {
				footerHolder = holder;
				if (!TextUtils.isEmpty(extraPic)) {
					IconHolder.loadImage(footerHolder);
				}
			} else {
				footerHolder = null;
			}
			holder.icon.setOnClickListener(new TaskTypeClickListener(this));
		} else {
			AppItemHolder2 holder;
			tagTaskAppData.tagTaskAppDataApps info;
			if (taskType == 1) {
				// When a TaskType 2 app fills row 0, rows map straight to apps. An added icon row
				// shifts them by one, and the shifted index is what gets stored in
				// holder.position.
				viewType = getItemViewType(0);
				if (viewType == 2 || viewType == 3) { // header
					info = apps.get(position);
				} else {
					info = apps.get(--position);
				}
			} else {
				info = apps.get(position);
			}

			if (convertView == null) {
				holder = new AppItemHolder2(this, (byte) 0);
				convertView = inflater.inflate(R.layout.taskhall_item,null);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.task_item_container);
				holder.icon = (ImageView) convertView.findViewById(R.id.task_item_image);
				holder.giftIcon = (ImageView) convertView.findViewById(R.id.task_item_gift);
				holder.infoText = (TextView) convertView.findViewById(R.id.task_item_appinfo);
				holder.nameText = (TextView) convertView.findViewById(R.id.task_item_appname);
				holder.extraText = (TextView) convertView.findViewById(R.id.task_item_appcoin);
				holder.statusText = (TextView) convertView.findViewById(R.id.task_item_download);
				convertView.setTag(holder);
			} else { // convert view
				holder = (AppItemHolder2) convertView.getTag();
			}
			holder.position = position;

			holder.infoText.setText(info.AppInfo);
			holder.nameText.setText(info.AppName);
			holder.extraText.setText((new StringBuilder("+")).append(info.GiftBeanNum).toString());
			// setVisibility(4) is INVISIBLE, which keeps the layout space; 0 is VISIBLE and 8 is
			// GONE.
			if (info.TaskType == 10)
				holder.extraText.setVisibility(4);
			else { // normal task
				holder.extraText.setVisibility(0);
			}

			// The label and color are reset first, because a recycled row may carry the installed
			// color or an old status.
			holder.statusText.setText("");
			holder.container.setOnClickListener(holder.clickListener);
			holder.statusText.setTextColor(colorHighlight);
			TextView textView = holder.statusText;

			// Detaching the previous task's handler stops an earlier row's download from updating
			// this recycled view.
			if (holder.downloadTask != null) { // has controller
													// before
				holder.downloadTask.setProgressHandler(null);
			}

			holder.downloadTask = DownloadManager.getInstance().getOrCreateTask(
					info.AppId, info.AppBao, info.AppUrl);
			holder.downloadTask.setProgressHandler(holder.statusHandler);
			// checkStatus returns the same state codes DownloadHandler handles. Progress is in
			// tenths of a percent, so 537 shows 53.7%.
			int i = holder.downloadTask.checkStatus();
			if (textView != null) { // set status text
				switch (i) {
				case 5:
					textView.setTextColor(colorNormal);
					textView.setText("已安装");
					break;
				case 1:
					textView.setText("");
					break;
				case 7:
					textView.setText("等待");
					break;
				case 2:
					textView.setText((new StringBuilder("下载中  ")).append(
							holder.downloadTask.getProgress() / 10L).append(
							new StringBuilder(".").append(
									holder.downloadTask.getProgress() % 10L)
									.toString()).append(
							new StringBuilder("%").toString()).toString());
					break;
				case 3:
					textView.setText("请安装");
					break;
				case 4:
					textView.setText("安装中");
					break;
				case 6:
					textView.setText("暂停");
					break;
				}
			}
			if (info.hasGift == 1) {
				holder.giftIcon.setVisibility(0);
			} else {
				holder.giftIcon.setVisibility(8);
			}
			holder.infoText.setTextColor(context.getResources().getColor(R.color.text_gray));
			holder.nameText.setTextColor(context.getResources().getColor(R.color.text_blue));
			holder.container.setBackgroundResource(R.drawable.item_single_selector);

			ImageUtils.showImageWithCache(holder.icon, info.AppIcon, 0,	R.drawable.download_default);
		}
		return convertView;
	}
}
