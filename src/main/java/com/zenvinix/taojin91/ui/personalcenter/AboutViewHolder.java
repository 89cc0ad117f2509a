package com.zenvinix.taojin91.ui.personalcenter;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row holder used by PersonalAwardAdapter. Each holder creates its two copy listeners once, and
 * they read this holder's value texts at click time.
 */
final class AboutViewHolder
{

	final PersonalAwardAdapter owner;
	public RelativeLayout firstLayout;
	public TextView firstLabelText;
	public TextView firstValueText;
	public Button firstCopyButton;
	public RelativeLayout secondLayout;
	public TextView secondLabelText;
	public TextView secondValueText;
	public Button secondCopyButton;
	public TextView thirdLabelText;
	public TextView fourthLabelText;
	public TextView fifthLabelText;
	android.view.View.OnClickListener firstCopyListener;
	android.view.View.OnClickListener secondCopyListener;

	AboutViewHolder(PersonalAwardAdapter personalawardadapter)
	{
		super();
		owner = personalawardadapter;
		firstCopyListener = new CopyFirstFieldListener(this);
		secondCopyListener = new CopySecondFieldListener(this);
	}
}
