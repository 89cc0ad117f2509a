/*
 * Backs the personal message list. Position 0 is always a header row with a button, and positions
 * from 1 on show entries of the messages list, so every lookup subtracts 1. Pages arrive through
 * setMessages, which appends each newer page and records currentPage, while addMessage puts a
 * single message at the top. MsgScrollListener reads getCurrentPage and getTotalPages to decide
 * when to load more. deleteMessage only sends a delete request; removeMessage drops the row
 * locally.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagPersonalMsgData.tagPersonalMsg;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MsgAdapter extends BaseAdapter {
    private int unreadColor;
    /**
     * A nonzero value shows the header button in getView.
     */
    public int totalCount;
    protected Context context;
    private LayoutInflater inflater;
    /**
     * Upper bound that MsgScrollListener compares currentPage against before loading another page;
     * it changes only through setTotalPages.
     */
    private int totalPages;
    /**
     * Page number of the last list accepted by setMessages; it is 0 until the first call.
     */
    private int currentPage;
    private int readColor;
    protected List<tagPersonalMsg> messages;

    public MsgAdapter(Context context) {
        this.messages = new ArrayList<tagPersonalMsg>();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.readColor = context.getResources().getColor(R.color.message_read_color);
        this.unreadColor = context.getResources().getColor(R.color.message_unread_color);
    }

    /**
     * Sends request 156 with Type del, the message id as Mid and AppConfig.nickName as sid. It
     * touches no adapter state.
     */
    public static void deleteMessage(int messageId) {
        HashMap params;
        params = new HashMap();
        params.put("sid", AppConfig.nickName);
        params.put("Type", "del");
        params.put("Mid", Integer.toString(messageId));
        RequestManager.getInstance().sendRequest(156, "c=MyCenterUI&m=GetMyMsg", params);
    }

    public final int getTotalPages() {
        return this.totalPages;
    }

    public final void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public final void addMessage(tagPersonalMsg msgItem) {
        // Index 0 of messages is shown at row position 1, directly under the header.
        this.messages.add(0, msgItem);
        notifyDataSetChanged();
    }

    public final void setMessages(List<tagPersonalMsg> messageList, int currentPage, int totalPages) {
        if (this.messages == null) {
            if (this.messages != null) {
                messages.clear();
            }
            this.messages = messageList;
        } else {
            // Pages already loaded are not appended again
            if (!this.messages.isEmpty() && this.currentPage >= currentPage) {
                return;
            }
            // For example, with currentPage 2 a call for page 2 is dropped and a call for page 3
            // is appended. When messages is empty, any page is accepted.
            this.messages.addAll(messageList);
        }
        this.currentPage = currentPage;
        this.totalCount = totalPages;
        notifyDataSetChanged();
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    public final void removeMessage(int messageId) {
        // Only the first message with a matching Id is removed. Breaking right after remove stops
        // the loop before its iterator touches the changed list, which can throw
        // ConcurrentModificationException.
        for (tagPersonalMsg message : this.messages) {
            if (message.Id == messageId) {
                this.messages.remove(message);
                break;
            }
        }
        // The list is refreshed even when no message matched.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Row 0 holds the header button; the messages follow it
        if (this.messages != null && this.messages.size() > 0) {
            // For example, 5 messages give 6 rows; an empty or null list still gives 1 row, for
            // the header.
            return 1 + this.messages.size();
        }
        return 1;
    }

    @Override
    public final Object getItem(int position) {
        // Position 0 maps to index -1, and the resulting exception is swallowed. The header and
        // out-of-range positions therefore return null.
        Object item = null;
        try {
            if (this.messages == null) {
            } else {
                item = this.messages.get(position - 1);
            }
        } catch (Exception e) {
        }
        return item;
    }

    @Override
    public final long getItemId(int position) {
        // The row position serves as the id, so the ids of existing rows shift whenever addMessage
        // inserts at the top.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is the header row and type 1 is any message row; getView inflates a different
        // layout for each.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        // Header row: a recycled view keeps its ViewHolder in the tag, so the button is looked up
        // only on the first inflate.
        if (type == 0) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder(this);
                convertView = this.inflater.inflate(R.layout.item_loadmore, null, false);
                viewHolder.footerButton = (Button) convertView.findViewById(R.id.load_earlier_messages_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (this.totalCount == 0) {
                // 8 and 0 are View.GONE and View.VISIBLE.
                viewHolder.footerButton.setVisibility(8);
            } else {
                viewHolder.footerButton.setVisibility(0);
            }
            // The holder's HolderClickListener opens PersonclCenterActivity with Type 5.
            viewHolder.footerButton.setOnClickListener(viewHolder.clickListener);
            view = convertView;
        } else if (type == 1) {
            // position - 1 converts the row position into a list index.
            tagPersonalMsg msg = this.messages.get(position - 1);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder(this);
                convertView = this.inflater.inflate(R.layout.item_message, null, false);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.msg_time_stamp);
                viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.msg_text_layout);
                viewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.msg_icon_img);
                viewHolder.leftText = (TextView) convertView.findViewById(R.id.msg_content_text);
                viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.msg_send_text_layout);
                viewHolder.rightIcon = (ImageView) convertView.findViewById(R.id.msg_send_icon_img);
                viewHolder.rightText = (TextView) convertView.findViewById(R.id.msg_send_content_text);
                viewHolder.feedbackButton = (Button) convertView.findViewById(R.id.msg_feedback_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            view = convertView;
            // msgId is the id that MenuCallback deletes after a long press on this row.
            viewHolder.msgId = msg.Id;
            viewHolder.position = position - 1;
            // The date is shown only where it differs from the previous message's date
            if (position - 1 == 0) {
                viewHolder.dateText.setVisibility(View.VISIBLE);
                viewHolder.dateText.setText(TimeUtil.formatTime(msg.Time, "MM\u6708dd\u65e5"));
            } else {
                // Dates are compared as month-and-day strings. Two messages from the same day, say
                // at 09:00 and 18:00, show the date only above the first; the year is not part of
                // the comparison.
                tagPersonalMsg preMsg = this.messages.get(position - 2);
                if (TimeUtil.formatTime(msg.Time, "MM\u6708dd\u65e5").equals(TimeUtil.formatTime(preMsg.Time, "MM\u6708dd\u65e5"))) {
                    viewHolder.dateText.setVisibility(View.GONE);
                } else {
                    viewHolder.dateText.setVisibility(View.VISIBLE);
                    viewHolder.dateText.setText(TimeUtil.formatTime(msg.Time, "MM\u6708dd\u65e5"));
                }
            }
            // Type 1 shows in the left bubble and every other type in the right bubble. Both
            // layouts are set each time because recycled rows keep the previous row's visibility.
            if (msg.Type == 1) {
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                viewHolder.rightLayout.setVisibility(View.GONE);
                // Status 0 uses the unread color; any other status uses the read color.
                if (msg.Status == 0) {
                    viewHolder.leftText.setTextColor(this.unreadColor);
                } else {
                    viewHolder.leftText.setTextColor(this.readColor);
                }
                viewHolder.leftText.setText(msg.Msg);
                viewHolder.leftLayout.setOnLongClickListener(viewHolder.longClickListener);
                if (msg.feedBack == 1) {
                    viewHolder.feedbackButton.setVisibility(View.VISIBLE);
                    // A new listener is attached on each bind, so it refers to this row's message
                    // and not one from a recycled row.
                    viewHolder.feedbackButton.setOnClickListener(new FeedbackClickListener(this, msg));
                } else {
                    // The button is hidden explicitly because a recycled row may still show it
                    // from an earlier message.
                    viewHolder.feedbackButton.setVisibility(View.GONE);
                }
            } else {
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.VISIBLE);
                viewHolder.rightText.setText(msg.Msg);
                viewHolder.rightLayout.setOnLongClickListener(viewHolder.longClickListener);
                // The right bubble always shows the current user's icon from
                // DM.PersonalCenterData.Icon, passing icon1_default as the default drawable.
                ImageUtils.showImageWithCache(viewHolder.rightIcon, DM.PersonalCenterData.Icon, 0, R.drawable.icon1_default);
            }
        }
        return view;
    }
}
