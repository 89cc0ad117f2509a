/*
 * Row holder for PersonalAwardAdapter. It keeps a row's views plus two click listeners that are
 * created once per holder. When clicked, each listener reads one value TextView of this same
 * holder.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AboutViewHolder
{

	final PersonalAwardAdapter owner;
	public RelativeLayout firstRow;
	public TextView productText;
	public TextView firstValueText;
	public Button firstButton;
	public RelativeLayout secondRow;
	public TextView detailText;
	public TextView secondValueText;
	public Button secondButton;
	public TextView statusText;
	public TextView orderText;
	public TextView timeText;
	android.view.View.OnClickListener firstCopyListener;
	android.view.View.OnClickListener secondCopyListener;

	AboutViewHolder(PersonalAwardAdapter personalawardadapter)
	{
		super();
		owner = personalawardadapter;
		// Passing this holder lets each listener read whatever text is bound to the row at click
		// time, even after the row is recycled.
		firstCopyListener = new CopyFirstFieldListener(this);
		secondCopyListener = new CopySecondFieldListener(this);
	}
}
