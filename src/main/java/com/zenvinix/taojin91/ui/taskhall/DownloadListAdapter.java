/*
 * Binds a list of tagAppItem entries to download rows, each row tied to a task fetched from the
 * DownloadManager singleton by app id, package and URL. getView reuses row views through a
 * TaskBannerHolder kept in the view's tag. It moves the task's status handler onto the current row
 * and draws the row from the task's checkStatus code. Header items also show a section banner
 * whose count comes from the owning DownloaderActivity. cancelAndClear detaches every task's
 * handler before emptying the list.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagAppItem;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DownloaderActivity ListView 的适配器
 * 
 *
 */
public final class DownloadListAdapter extends BaseAdapter{	
	/**
	 * Owning activity; supplies the inflater context, the header counts and the context handed to
	 * each task.
	 */
	DownloaderActivity activity;
	private LayoutInflater inflater;
	/*-------------------数据---------------------*/
	public List<tagAppItem> appList = new ArrayList<tagAppItem>();
	
	public DownloadListAdapter(DownloaderActivity activity){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * 兼容低版本设置透明度
	 * @param v view
	 * @param alpha 透明度
	 */
	public static void setViewAlpha(View v, float alpha) {
        // Below Honeycomb the call does nothing, so rows there keep full opacity even in the
        // dimmed installing state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setAlpha(alpha);
        }
    }

	/**
	 * 取消所有的数据下载
	 */
	public final void cancelAndClear(){
		// Handlers are detached before clearing so running tasks no longer post status updates to
		// holders of rows that are being removed.
		if(appList != null && appList.size() > 0){
			for(tagAppItem item : appList){
				DownloadManager.getInstance().getOrCreateTask(item.AppId,item.AppBao, item.AppUrl).setStatusHandler(null);
			}
		}
		appList.clear();
		notifyDataSetChanged();
	}
	
	
	/**
	 * append list items to the ListView
	 * @param items the collection to be appended to the list
	 */
	public final void addItems(List<tagAppItem> items){
		// 判断集合对象中是否包含另外一个集合中的所有元素 
		if(!appList.containsAll(items))
			appList.addAll(items);
	}

	@Override
	public final int getCount() {
		return appList != null ? appList.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return appList != null ? appList.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position itself, so ids shift whenever items are added or cleared.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		 
		TaskBannerHolder holder;
		// A row view is inflated only when the ListView has none to recycle; child views are
		// looked up once and kept in the holder, which travels in the view's tag.
		if(convertView == null){
			holder = new TaskBannerHolder(this, (byte) 0);
			convertView = inflater.inflate(R.layout.activity_download_magaer_listview_item, null);
			holder.banner = (LinearLayout)convertView.findViewById(R.id.downloadmanager_listview_item_banner);
			holder.titleView = (TextView)convertView.findViewById(R.id.activity_taskhall_task_pic_title);
			holder.layoutA = (RelativeLayout)convertView.findViewById(R.id.downloadmanager_item_layout_a);
			holder.bannerIcon = (ImageView)convertView.findViewById(R.id.downloadmanager_item_layout_a_icon);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.downloadmanager_item_layout_a_progressbar);
			holder.statusView = (TextView)convertView.findViewById(R.id.downloadmanager_item_layout_a_status);
			holder.infoView = (TextView)convertView.findViewById(R.id.task_hall_detail_text_hint);
			// The left block and the status button share the holder's single listener.
			holder.layoutA.setOnClickListener(holder.clickListener);
			holder.layoutB = (RelativeLayout)convertView.findViewById(R.id.downloadmanager_item_layout_b);
			holder.iconView = (ImageView)convertView.findViewById(R.id.downloadmanager_item_layout_b_icon);
			holder.textView = (TextView)convertView.findViewById(R.id.downloadmanager_item_layout_b_title);
			holder.layoutB.setOnClickListener(holder.clickListener);
			convertView.setTag(holder);
		}else{
			holder = (TaskBannerHolder)convertView.getTag();
		}
		
		// holder.progress records the bound position; it is read back below to store the status
		// into this row's item.
		holder.progress = position;
		// A recycled view's holder still points at the previous item's task; detaching it first
		// stops that task from repainting this row with its own progress.
		if(holder.controller != null){
			holder.controller.setStatusHandler(null);
		}
		tagAppItem item = appList.get(position);
		// Header items open a section: appStatus 1, 2 and 3 pick the unfinished, downloaded and
		// finished counts, and any other value leaves the title text as the recycled row had it.
		if(item.isHeader){
			holder.banner.setVisibility(View.VISIBLE); // 头布局设置可见性
			switch(item.appStatus){
				case 1:holder.titleView.setText("正在下载（" + activity.getUnfinishedCount() + "）");break;
				case 2:holder.titleView.setText("下载完成（" + activity.getDownloadedCount() + "）");break;
				case 3:holder.titleView.setText("已安装（" + activity.getFinishedCount() + "）");break;
			}
		}else{
			holder.banner.setVisibility(View.GONE); // 非头布局不可见
		}
		holder.statusView.setText(item.AppName); // APP标题
		// Visibility, alpha and clickability are reset on every bind because statuses 3 to 5 hide
		// or dim these views and a recycled row would otherwise keep that state.
		holder.progressBar.setVisibility(View.VISIBLE); // 显示进度条
		holder.infoView.setVisibility(View.VISIBLE); // 显示百分比,status等
		holder.layoutB.setVisibility(View.VISIBLE); // 显示右侧布局
		setViewAlpha(holder.layoutB,1.0f);
		holder.layoutB.setClickable(true);
			holder.controller = DownloadManager.getInstance().getOrCreateTask(item.AppId, item.AppBao, item.AppUrl);
			// Attaching the holder's handler lets the task push later status changes to this row.
			holder.controller.setStatusHandler(holder.handler);
			holder.controller.setContext(activity);
			
			// The status code is also cached on the item as dealStatus.
			char status = holder.controller.checkStatus();
			appList.get(holder.progress).dealStatus = status;
			// Each case sets the button's text, icon and a tag equal to the status code; a code
			// outside 1 to 7 leaves texts and tag from whatever was bound before.
			switch(status){
				case 1: // 等待
					holder.infoView.setText("");
					holder.textView.setText("开始");
					holder.progressBar.setProgress(0);
					holder.iconView.setImageResource(R.drawable.action_s_start);
					holder.layoutB.setTag(1);
					break;
				case 2: // 下载中
					// Progress is in tenths of a percent: 456 prints as 45.6%, and the same 456 is
					// passed to the progress bar.
					holder.infoView.setText("下载中  " + holder.controller.getProgress()/10+"."+holder.controller.getProgress()%10+"%");
					holder.textView.setText("暂停");
					holder.progressBar.setProgress((int)holder.controller.getProgress());
					holder.iconView.setImageResource(R.drawable.action_s_pause); 
					holder.layoutB.setTag(2);
					break;
				case 3: // 下载完成，需要安装
					holder.infoView.setText("请安装");
					holder.textView.setText("请安装");
					holder.progressBar.setVisibility(View.INVISIBLE); // 进度条看不见
					holder.iconView.setImageResource(R.drawable.action_s_finish);
					holder.layoutB.setTag(3);
					break;
				case 4: // 安装过程中
					holder.infoView.setText("安装中");
					holder.textView.setText("安装中");
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.iconView.setImageResource(R.drawable.action_s_finish);
					// While installing, the button is unclickable and drawn at half alpha.
					holder.layoutB.setClickable(false);
					setViewAlpha(holder.layoutB,0.5f);
					holder.layoutB.setTag(4);
					break;
				case 5: // 已安装完成
					holder.progressBar.setVisibility(View.GONE);
					holder.infoView.setText("");
					holder.infoView.setVisibility(View.GONE);
					// Installed rows hide the progress bar, the info text and the button entirely.
					holder.layoutB.setVisibility(View.GONE);
					holder.layoutB.setTag(5);
					break;
				case 6: // 暂停状态
					holder.infoView.setText("已暂停");
					holder.textView.setText("开始");
					holder.progressBar.setProgress((int)holder.controller.getProgress());
					holder.iconView.setImageResource(R.drawable.action_s_start);
					holder.layoutB.setTag(6);
					break;
				case 7: // 待下载
					holder.infoView.setText("待下载");
					holder.textView.setText("暂停");
					holder.progressBar.setProgress((int)holder.controller.getProgress());
					holder.iconView.setImageResource(R.drawable.action_s_pause);
					holder.layoutB.setTag(7);
					break;
			}
			// The icon comes from ImageUtils first; only when that yields null is it fetched
			// asynchronously, with the result delivered to the holder's callback.
			Bitmap bmp = ImageUtils.loadBitmap(item.AppIcon, 0);
			if(bmp != null){	
				holder.bannerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.bannerIcon.setImageBitmap(bmp);	
			}else{
				ImageLoader.getInstance().loadImage(0, item.AppIcon, 0, 0, holder.imageCallback); // 异步加载网络图标
			}
		return convertView;
	}

	
}
