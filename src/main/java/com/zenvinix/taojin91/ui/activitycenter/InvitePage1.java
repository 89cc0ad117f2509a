/*
 * Shows the invite page: reward totals, a row of tabs with one tab per invite method whose Output
 * text is non-empty, and the chosen method's text, which can be copied or shared. The constructor
 * fills zero placeholders and leaves the two side tabs unclickable. setData enables them, builds
 * the tabs from the given config and selects the first. selectMethod and shareInvite look up text
 * in the global DM.InviteInfo.Method list through methodIndex, which turns a tab index into a list
 * index by skipping empty entries. selectedIndex links selection to sharing and stays -1 until a
 * tab is selected.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagInviteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitePage1 extends RelativeLayout
{
	private InviteActivity activity;
	private LayoutInflater inflater;
	
	private TextView outputText,goldText,totalGoldText;
	private TextView friendText;
	
	private LinearLayout rightTab;
	private LinearLayout leftTab;
	private LinearLayout tabContainer;
	private LinearLayout methodPanel;
	
	private Resources resources;

	private List<LinearLayout> tabViews;
	
	private InviteClickListener clickListener;
	
	/**
	 * Tab index of the current selection; -1 means nothing is selected yet.
	 */
	private int selectedIndex = -1;
	
	/**
	 * Number of methods with non-empty Output, counted by setData; it decides whether tabs are
	 * built.
	 */
	private int validMethodCount;
	
	public InvitePage1(InviteActivity activity)
	{
		super(activity);
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.viewinvitepage1, this);
		resources = this.activity.getResources();
		
		totalGoldText = (TextView) findViewById(R.id.viewinvitepagetextTotalGold);
		goldText = (TextView) findViewById(R.id.viewinvitepagetextGold);
		outputText = (TextView) findViewById(R.id.viewinvitepagetextOutput);
		friendText = (TextView) findViewById(R.id.viewinvitepagetextFriend);
		
		leftTab = (LinearLayout) findViewById(R.id.viewinvitepageleft);
		rightTab = (LinearLayout) findViewById(R.id.viewinvitepageright);
		tabContainer = (LinearLayout) findViewById(R.id.invite_tab_container);
		methodPanel = (LinearLayout) findViewById(R.id.invite_method_panel);
		if (tabViews == null)
			tabViews = new ArrayList<LinearLayout>();
		tabViews.clear();
		
		// Zero placeholders until setData supplies the real figures.
		totalGoldText.setText(Html.fromHtml(String.format(resources.getString(R.string.text_invitetotal), "0", "0")));
		goldText.setText(Html.fromHtml(String.format(resources.getString(R.string.text_inviteinfo1), 0, 0)));
		outputText.setText("");
		
		clickListener = new InviteClickListener(this);
		rightTab.setOnClickListener(clickListener);
		leftTab.setOnClickListener(clickListener);
		
		// The side tabs only respond once setData has loaded data.
		rightTab.setClickable(false);
		leftTab.setClickable(false);
	}

	private void selectMethod(int index)
	{
		// An index at or beyond the tab count is ignored, leaving selectedIndex and every view
		// unchanged.
		if (tabViews.size() > index)
		{
			selectedIndex = index;
			for (int i = 0; i < tabViews.size(); i++)
			{
				LinearLayout view = tabViews.get(i);
				TextView text = (TextView) view.findViewById(R.id.invite_tab_text);
				RelativeLayout normal = (RelativeLayout) view.findViewById(R.id.invite_tab_normal);
				RelativeLayout active = (RelativeLayout) view.findViewById(R.id.invite_tab_active);
				if (index == i)
				{
					// Tabs are counted from non-empty entries, so the tab index is mapped to
					// the matching entry of the method list.
					int methodIdx = DM.InviteInfo.Method != null ? methodIndex(DM.InviteInfo.Method, index) : -1;
					if (methodIdx != -1)
					{
						tagInviteInfo.tagInviteMethod info = DM.InviteInfo.Method.get(methodIdx);
						outputText.setText(info.Output);
					}
					// Only the first four tabs have colors; from index 4 on, neither the output
					// color nor the tab text color changes.
					switch(index)
					{
					case 0:
						outputText.setTextColor(activity.getResources().getColor(R.color.invitetabtextnormal0));
						text.setTextColor(activity.getResources().getColor(R.color.invitetabtextnormal0));
						break;
					case 1:
						outputText.setTextColor(activity.getResources().getColor(R.color.invitetabtextnormal1));
						text.setTextColor(activity.getResources().getColor(R.color.invitetabtextnormal1));
						break;
					case 2:
						outputText.setTextColor(activity.getResources().getColor(R.color.theme_green));
						text.setTextColor(activity.getResources().getColor(R.color.theme_green));
						break;
					case 3:
						outputText.setTextColor(activity.getResources().getColor(R.color.invitetabtextnormal3));
						text.setTextColor(activity.getResources().getColor(R.color.invitetabtextnormal3));
						break;
					default:
						break;
						
					}
					normal.setVisibility(View.GONE);
					active.setVisibility(View.VISIBLE);
				}
				else
				{
					// Every other tab is reset to black text with its normal background.
					text.setTextColor(activity.getResources().getColor(R.color.black));
					normal.setVisibility(View.VISIBLE);
					active.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Static entry point that lets other classes of this package select a tab.
	 */
	static void selectTab(InvitePage1 page, int index)
	{
		page.selectMethod(index);
	}
	
	/**
	 * Returns the position of the tab-th method with non-empty Output, or -1 if there are fewer
	 * such methods. Because of the short-circuit, tab is only decremented on non-empty entries.
	 * Example: outputs "", "a", null, "b" with tab 1: at i=1 tab goes from 1 to 0, and at i=3 it
	 * hits 0, so 3 is returned.
	 */
	private static int methodIndex(List<tagInviteInfo.tagInviteMethod> methods, int tab)
	{
		for (int i = 0; i < methods.size(); i++)
		{
			String output = methods.get(i).Output;
			if (output != null && output.length() > 0 && tab-- == 0)
				return i;
		}
		return -1;
	}
	
	/**
	 * Sends request 69 recording an invite action; the callers here pass "0" for copying and "1"
	 * for sharing.
	 */
	private static void reportInviteClick(String type)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("Type", type);
		map.put("sid", AppConfig.nickName);
		RequestManager.getInstance().sendRequest(69, "c=MyCenterUI&m=GetInviteClick", map);
	}
	
	public final void shareInviteApk()
	{
		// Copies whatever the output view shows, trimmed, then reports the click and sends request
		// 70.
		DeviceUtils.copyToClipboard(outputText.getText().toString().trim());
		ToastHelper.getInstance().showTextWithDuration(resources.getString(R.string.text_copytip), 0);
		
		reportInviteClick("0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", AppConfig.nickName);
		RequestManager.getInstance().sendRequest(70, "c=MyCenterUI&m=GetInviteApk", map);
	}
	
	/**
	 * Does nothing while selectedIndex is -1. It stays -1 when no usable method was found, because
	 * selectMethod ignores an index beyond the tab count.
	 */
	public final void shareInvite()
	{
		if (selectedIndex != -1)
		{
			reportInviteClick("1");
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
			// selectedIndex is a tab index, so it is mapped back to a list position through
			// methodIndex on the global list.
			intent.putExtra(Intent.EXTRA_TEXT, DM.InviteInfo.Method.get(methodIndex(DM.InviteInfo.Method, selectedIndex)).Output);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.text_shareto)));
		}
	}
	
	public void setData(tagInviteInfo config)
	{
		rightTab.setClickable(true);
		leftTab.setClickable(true);
		
		int totalGold = config.TGold + config.YGold;
		// The coin total is shown as yuan at 10000 to one, with one truncated decimal: 123456
		// gives tmp 3456 and "12.3", and 5000 gives "0.5".
		int tmp = totalGold % 10000;
		String yuan = totalGold / 10000 + "." + tmp / 1000;
		totalGoldText.setText(Html.fromHtml(String.format(resources.getString(R.string.text_invitetotal), totalGold + "", yuan)));
		goldText.setText(Html.fromHtml(String.format(resources.getString(R.string.text_inviteinfo1), config.YGold, config.TGold)));
		friendText.setText(Html.fromHtml(String.format(resources.getString(R.string.text_inviteinfo2), config.FriendNum, config.FriendGold)));
		
		int count = config.Method.size();
		
		for (int i = 0; i < count; i++)
		{
			if (config.Method.get(i).Output != null && config.Method.get(i).Output.length() > 0)
			{
				validMethodCount++;
			}
		}
		
		if (tabViews != null)
			tabViews.clear();
		// A single method needs no tabs. Its text is shown directly and selectedIndex is set to 0
		// here, because selectMethod(0) below finds no tab views and does nothing.
		if (validMethodCount == 1)
		{
			tabContainer.setVisibility(View.GONE);
			methodPanel.setVisibility(View.GONE);
			selectedIndex = 0;
			outputText.setText(config.Method.get(methodIndex(config.Method, 0)).Output);
		}
		else
		{
			for (int i = 0; i < validMethodCount; i++)
			{
				int count2 = validMethodCount;
				LinearLayout layout = new LinearLayout(activity);
				TextView textView;
				
				// Splits the screen width, minus the padding on both sides, evenly. For example,
				// 720 pixels with 20 padding and three tabs gives 680 / 3 = 226 each.
				int width = (AppConfig.screenWidth - (int)activity.getResources().getDimension(R.dimen.viewhtabexchange_ruleleftpadding) * 2) / count2;
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, 
						ViewGroup.LayoutParams.MATCH_PARENT, 1);
				// A 6 pixel gap between tabs, removed on the last one.
				lp.rightMargin = 6;

				{
					View tabView = inflater.inflate(R.layout.viewhtabindicator, null, false);
					textView = (TextView) tabView.findViewById(R.id.invite_tab_text);
					// The tag carries the tab index for the shared click listener.
					tabView.setTag(i);
					tabView.setOnClickListener(clickListener);
					switch (i)
					{
					case 0: textView.setText("内容一"); break;
					case 1: textView.setText("内容二"); break;
					case 2: textView.setText("内容三"); break;
					case 3: textView.setText("内容四"); break;
					case 4: textView.setText("内容五"); break;
					// Tabs after the fifth get no label.
					default: break;
					}
					if (count2 - 1 == i)
					{
						lp.rightMargin = 0;
					}
					layout.addView(tabView, lp);
				}
				
				tabViews.add(layout);
				tabContainer.addView(layout);
			}
		}
		
		// Selects the first tab; with no tabs built this has no effect and selectedIndex stays as
		// it was.
		selectMethod(0);
	}
}
