package com.zenvinix.taojin91.ui.awardcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.NewAwardListData;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The awards of one type page, two to a row: row r shows items 2r and 2r + 1. Each row's holder
 * keeps [row, first item, second item (-1 when the row has one)], which its click listeners and
 * image callback read.
 */
public final class AwardGridAdapter extends BaseAdapter {

	public AwardGridAdapter(MainActivity activity, int type) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.goldUnit = activity.getResources().getString(R.string.gold_unit);
		// Images are decoded at the width of one cell, half the screen.
		this.itemWidth = AppConfig.screenWidth / 2;
	}

	/** Empties the list; PageDataUpdater calls it before page 1 replaces the awards. */
	public final void clear() {
		this.items.clear();
		notifyDataSetChanged();
	}

	/** Appends one page of awards. */
	public final void addItems(List<NewAwardListData.tagAwardItem> list) {
		if (list != null) {
			this.items.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return (this.items.size() + 1) / 2;
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position * 2);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AwardItemHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.layout_award_item, null, false);
			holder = new AwardItemHolder(this);
			holder.imageTags = new int[3];
			holder.firstContainer = (RelativeLayout) convertView.findViewById(R.id.award_item_1);
			holder.firstImage = (ImageView) convertView.findViewById(R.id.award_item_image_1);
			holder.titleText = (TextView) convertView.findViewById(R.id.award_item_name_1);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.award_item_bean_1);
			holder.secondContainer = (RelativeLayout) convertView.findViewById(R.id.award_item_2);
			holder.secondImage = (ImageView) convertView.findViewById(R.id.award_item_image_2);
			holder.secondTitleText = (TextView) convertView.findViewById(R.id.award_item_name_2);
			holder.secondSubtitleText = (TextView) convertView.findViewById(R.id.award_item_bean_2);
			holder.firstContainer.setOnClickListener(new AwardDetailsClickListener(this, holder.imageTags));
			holder.secondContainer.setOnClickListener(new AwardDetailsSecondClickListener(this, holder.imageTags));
			convertView.setTag(holder);
		} else {
			holder = (AwardItemHolder) convertView.getTag();
		}
		holder.imageTags[0] = position;
		holder.imageTags[1] = position * 2;
		showItem(holder.firstImage, holder.titleText, holder.subtitleText, this.items.get(position * 2));
		if (position * 2 + 1 < this.items.size()) {
			holder.imageTags[2] = position * 2 + 1;
			holder.secondContainer.setVisibility(View.VISIBLE);
			showItem(holder.secondImage, holder.secondTitleText, holder.secondSubtitleText, this.items.get(position * 2 + 1));
		} else {
			holder.imageTags[2] = -1;
			holder.secondContainer.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private void showItem(ImageView image, TextView name, TextView bean, NewAwardListData.tagAwardItem item) {
		// A picture not yet cached keeps its url as tag; the holder's release loads it.
		ImageUtils.showImageWithPlaceholder(image, item.Img, this.itemWidth, R.drawable.maoliao_pic_default);
		name.setText(item.Name);
		bean.setText(item.NeedBean + this.goldUnit);
	}

	final MainActivity activity;
	private final LayoutInflater inflater;
	private final String goldUnit;
	final List<NewAwardListData.tagAwardItem> items = new ArrayList<NewAwardListData.tagAwardItem>();
	final int itemWidth;
	/** The page last shown (CurPage), set by PageDataUpdater. */
	int firstIndex;
	/** The last page there is (MaxPage), set by PageDataUpdater. */
	int secondIndex;
}
