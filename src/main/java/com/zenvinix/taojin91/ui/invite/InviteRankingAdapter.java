/*
 * Shows the weekly invite ranking as one header row, holding the user's own rank, invite count and
 * reward, followed by one row per user. Pages of users are appended through setUsers. The public
 * myRank, inviteCount and rewardCount fields are read on each bind, both for the header text and
 * for highlighting the current user's row.
 */
package com.zenvinix.taojin91.ui.invite;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagNewInviteRankingData;

import java.util.List;

public final class InviteRankingAdapter extends BaseAdapter {

	private Context activity;

	/**
	 * 0 means not ranked. The header then shows fixed text instead of a number, and no row is
	 * highlighted as the current user.
	 */
	public int myRank;
	public int inviteCount;
	public int rewardCount;

	private LayoutInflater inflater;

	private List<tagNewInviteRankingData.tagUsers> users;

	private int totalPage;
	private int currentPage;

	public InviteRankingAdapter(Context activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public final int getTotalPage() {
		return totalPage;
	}

	public final void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public final void setUsers(
			List<tagNewInviteRankingData.tagUsers> users) {
		if (this.users != null && users != null) {
			this.users.addAll(users);
		} else {
			if (this.users != null)
				this.users.clear();
			this.users = users;
		}
		notifyDataSetChanged();
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public final void clear() {
		if (this.users != null) {
			this.users.clear();
		}
		this.totalPage = 0;
		this.currentPage = 0;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// One extra slot holds the header at position 0. With no users list at all the count is 0,
		// so even the header is hidden, while an empty list gives 1.
		return this.users != null ? this.users.size() + 1 : 0;
	}

	@Override
	public final Object getItem(int position) {
		return this.users != null && this.users.size() > 0 ? this.users
				.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		// Two view types let the list recycle header rows and user rows apart, so each getTag cast
		// gets the holder kind it created.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		if (getItemViewType(position) == 0) {// 第一项

			RankingHeaderHolder headerHolder = null;

			if (convertView == null) {
				headerHolder = new RankingHeaderHolder(this);

				convertView = inflater.inflate(
						R.layout.layout_invite_ranking_header,
						null);
				headerHolder.rankText = (TextView) convertView
						.findViewById(R.id.rankText);
				headerHolder.inviteText = (TextView) convertView
						.findViewById(R.id.inviteText);
				headerHolder.rewardText = (TextView) convertView
						.findViewById(R.id.rewardText);
				headerHolder.boldText = (TextView) convertView
						.findViewById(R.id.boldText);
				convertView.setTag(headerHolder);
			} else {
				headerHolder = (RankingHeaderHolder) convertView
						.getTag();
			}

			headerHolder.boldText.getPaint().setFakeBoldText(
					true);

			// Each header string is a format resource that is filled in and then parsed as HTML,
			// so the resource may carry markup.
			String rank = String.format(activity.getResources()
					.getString(R.string.invite_rank_text), myRank == 0 ? "未进榜" : myRank+"");
			headerHolder.rankText.setText(Html.fromHtml(rank));

			String friends = String.format(activity
					.getResources().getString(
							R.string.invite_friends_text),
							inviteCount);
			headerHolder.inviteText.setText(Html
					.fromHtml(friends));

			String golds = String.format(activity.getResources()
					.getString(R.string.invite_golds_text),
							rewardCount);
			headerHolder.rewardText.setText(Html
					.fromHtml(golds));
			
			
		} else {// 排行项

			RankingItemHolder itemHolder = null;

			if (convertView == null) {
				itemHolder = new RankingItemHolder(this);

				convertView = inflater.inflate(
						R.layout.layout_invite_ranking_item, null);
				itemHolder.rankNumber = (TextView) convertView
						.findViewById(R.id.rankNumber);
				itemHolder.nameText = (TextView) convertView
						.findViewById(R.id.nameText);
				itemHolder.fansText = (TextView) convertView
						.findViewById(R.id.fansText);
				itemHolder.goldsText = (TextView) convertView
						.findViewById(R.id.goldsText);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (RankingItemHolder) convertView
						.getTag();
			}
			// The position doubles as the rank, since position 1 holds users[0].
			itemHolder.rankNumber.setText(position + "");

			// Ranks 1 to 3 are orange and the rest are gray, so position 3 is orange and position
			// 4 is gray.
			if (position < 4) {
				itemHolder.rankNumber.setTextColor(activity
						.getResources().getColor(
								R.color.common_orange));
			} else {
				itemHolder.rankNumber.setTextColor(activity
						.getResources().getColor(
								R.color.common_gray_text));
			}

			tagNewInviteRankingData.tagUsers user = users.get(position - 1);
			itemHolder.nameText.setText(user.uname);
			itemHolder.fansText.setText(user.fnum);
			itemHolder.goldsText.setText(user.golds);
			// The current user's row, matched by uid when myRank is positive, gets a blue rank and
			// an orange name. Other rows reset to a green name and, past rank 3, a gray rank,
			// which undoes any colours a recycled view may carry.
			if (myRank > 0	&& user.uid.equals(AppConfig.userAccount)) {
				itemHolder.rankNumber.setTextColor(activity
						.getResources().getColor(
								R.color.common_blue));
				itemHolder.nameText.setTextColor(activity
						.getResources().getColor(
								R.color.common_orange));
			} else {
				itemHolder.nameText.setTextColor(activity
						.getResources().getColor(
								R.color.common_green));
				if (position > 3) {
					itemHolder.rankNumber.setTextColor(activity
							.getResources().getColor(
									R.color.common_gray_text));
				}
			}

		}
		return convertView;
	}

}
