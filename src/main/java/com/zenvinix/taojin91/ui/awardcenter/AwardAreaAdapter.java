/*
 * Feeds a list of AwardRegion entries to a list view, showing each entry's name in a row inflated
 * from the area item layout. Rows are reused through an AwardAreaViewHolder kept in each row's
 * tag. The owning screen swaps the data with setItems and reads a tapped entry back with
 * getAreaItem.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvinix.taojin91.R;

import java.util.List;

public final class AwardAreaAdapter extends BaseAdapter {
	
	public AwardAreaAdapter(Context c){
		this.context = c;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Unlike getItem, this throws on a null list or an out-of-range position.
	 */
	public final AwardRegion getAreaItem(int position){
		return this.items.get(position);
	}
		
	public final void setItems(List<AwardRegion> list){
		// The previous list object is emptied in place before it is replaced, so any other code
		// holding it sees it empty.
		if (this.items != null){
			this.items.clear();
		}
		this.items = list;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount(){
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int position){
		AwardRegion item = null;
		try{
			// Any lookup failure, such as a position past the end, is swallowed and yields null.
			item = this.items == null ? null : this.items.get(position);
		}catch(Exception e){
		}
		return item;
	}

	@Override
	public final long getItemId(int position){
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		AwardAreaViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder stored as the tag; otherwise the holder is read back from the tag.
		if (convertView == null){
			holder = new AwardAreaViewHolder(this);
			convertView = this.inflater.inflate(R.layout.layout_award_area_item, null, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.area_name);
			convertView.setTag(holder);
		}
		else{
			holder = (AwardAreaViewHolder)convertView.getTag();
		}
		
		String title = this.items.get(position).name;		
		holder.nameText.setText(title);		
		return convertView;
	}		
	
	protected Context context;
	private LayoutInflater inflater;
	private List<AwardRegion> items;
}
