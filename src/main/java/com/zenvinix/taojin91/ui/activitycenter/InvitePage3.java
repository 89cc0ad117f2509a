package com.zenvinix.taojin91.ui.activitycenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagInviteRankingData;
import com.zenvinix.taojin91.data.tagNewInviteRankingData;
import com.zenvinix.taojin91.ui.invite.InviteRankingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite ranking page: a list backed by InviteRankingAdapter.
 */
public class InvitePage3 extends LinearLayout
{
	private InviteActivity activity;
	private ListView listView;
	private InviteRankingAdapter adapter;
	
	public InvitePage3(InviteActivity activity)
	{
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.viewinvitepage3, this);
		listView = (ListView) findViewById(R.id.viewinvitepage3list);
		adapter = new InviteRankingAdapter(this.activity);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Hands the users to the adapter, which owns what the list displays; the user's own row gives
	 * the header's rank, invites and reward.
	 */
	public void setData(List<tagInviteRankingData.tagUsers> users)
	{
		for (int i = 0; i < users.size(); i++)
		{
			if (users.get(i).uid.equals(AppConfig.userAccount)) // the user id, as the adapter marks its row
			{
				adapter.myRank = i + 1;
				adapter.inviteCount = Integer.parseInt(users.get(i).fnum);
				adapter.rewardCount = Integer.parseInt(users.get(i).golds);
			}
		}
		adapter.setUsers(new ArrayList<tagNewInviteRankingData.tagUsers>(users));
	}
}
