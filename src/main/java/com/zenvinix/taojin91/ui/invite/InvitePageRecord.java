/*
 * Draws an invite record as a horizontal bar chart. The constructor inflates the layout and keeps
 * the content hidden until setData fills it. setData makes three passes over the records: the
 * first sizes the name column from the widest name, the second finds the largest count, with a
 * floor of 20, and the third inflates one row per record whose bar width is that record's count
 * scaled against the largest. The header shows the invited gold amount and an optional info line.
 */
package com.zenvinix.taojin91.ui.invite;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagNewInviteRecordData;
import com.zenvinix.taojin91.util2.Utils;

public class InvitePageRecord extends RelativeLayout
{
    private NewInviteActivity activity;
    private Resources resources;
    private LinearLayout recordList;
    private TextView goldText;
    private TextView infoText;
    private TextView boldText;
    /**
     * Scale for bar widths; setData resets it to 20 before each scan, so counts under 20 never
     * fill the full bar.
     */
    private int maxNum = 20;
    private LayoutInflater inflater; // 加载视图布局的
    private RelativeLayout contentView;
    private int barColors[];

    /**
     * Inflates nothing, so contentView and the other views stay null; only the activity
     * constructor builds the page.
     */
    public InvitePageRecord(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InvitePageRecord(NewInviteActivity newInviteActivity)
    {
        super(newInviteActivity);
        activity = newInviteActivity;
        resources = activity.getResources();

        // Initiation
        inflater = (LayoutInflater) newInviteActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.invite_page_record, this);
        contentView = (RelativeLayout) findViewById(R.id.content_view);
        // Hidden until setData runs, so the empty layout is not shown before data arrives.
        contentView.setVisibility(INVISIBLE);
        recordList = ((LinearLayout) findViewById(R.id.gift_page));

        // Seven bar colours; row i uses entry i for both its bar and its number.
        barColors = new int[] { R.color.invite_bar1, R.color.invite_bar2, R.color.invite_bar3, R.color.invite_bar4,
                R.color.invite_bar5, R.color.invite_bar6, R.color.invite_bar7 };

        goldText = (TextView) findViewById(R.id.gold_num);
        infoText = (TextView) findViewById(R.id.invite_info);
        boldText = (TextView) findViewById(R.id.bold_num);
        boldText.getPaint().setFakeBoldText(true);
    }

    /**
     * data must not be null, since data.record and data.inviteGold are read directly; a null
     * record list is treated as zero rows.
     */
    public void setData(tagNewInviteRecordData data)
    {
        contentView.setVisibility(VISIBLE);
        int size = 0;
        if (data.record != null)
        {
            size = data.record.size();
        }
        int maxStringLength = 0;
        int nameWidth = 0;
        int barMaxWidth = 0;
        int lineHeight = 0;
        // 第一遍遍历：找到最多字符串中文字数
        for (int i = 0; i < size; i++)
        {
            String name = data.record.get(i).name;
            int length = name.length();
            // getBytes uses the platform default charset, UTF-8 on Android, where a CJK character
            // takes 3 bytes and ASCII 1, so each CJK character adds 2 extra bytes and (byteLength
            // - length) / 2 counts them.
            int byteLength = name.getBytes().length;
            int chineseLength = (byteLength - length) / 2;
            int englishLength = length - chineseLength;
            // 注意： 2个英文字母的长度等同于一个汉字的长度，所以四舍五入后补1
            length = chineseLength + (englishLength + 1) / 2;

            if (length > maxStringLength)
            {
                maxStringLength = length;
            }
        }

        // Name column is 14dp of padding plus one 14sp character width per unit of the widest
        // name; the bar gets the remaining screen width after a further 21dp.
        nameWidth = Utils.dpToPx(activity, 14) + maxStringLength * Utils.spToPx(activity, 14);
        barMaxWidth = AppConfig.screenWidth - Utils.dpToPx(getContext(), 21) - nameWidth;

        lineHeight = Utils.dpToPx(activity, 50);

        // 第二遍遍历：找到最大数值
        maxNum = 20;
        for (int i = 0; i < size; i++)
        {
            tagNewInviteRecordData.RecordItem item = data.record.get(i);
            if (item.num > maxNum)
            {
                maxNum = item.num;
            }
        }

        int width = 0;
        goldText.setText(Html.fromHtml(String.format(getResources().getString(R.string.invite_gold_num), data.inviteGold)));
        if (TextUtils.isEmpty(data.info))
        {
            infoText.setText("");
        }
        else
        {
            infoText.setText(data.info + "");
        }
        // Rows are rebuilt from scratch on each call, so repeated setData calls do not stack old
        // rows.
        recordList.removeAllViews();
        for (int i = 0; i < size; i++)
        {
            tagNewInviteRecordData.RecordItem item = data.record.get(i);
            View lineView = inflater.inflate(R.layout.invite_record_item, null);
            TextView nameText = (TextView) lineView.findViewById(R.id.name_text);
            ViewGroup.LayoutParams lparams = nameText.getLayoutParams();
            lparams.width = nameWidth;
            nameText.setText(item.name);
            nameText.setLayoutParams(lparams);

            TextView bar = (TextView) lineView.findViewById(R.id.bar_image);
            lparams = bar.getLayoutParams();
            // Counts at or above maxNum take the full width; positive counts are scaled into the
            // width minus 10 and then given 10 back, so the shortest visible bar is still 10 px.
            // Example: count 5, maxNum 20, barMaxWidth 410 gives 5 / 20 * 400 + 10 = 110.
            if (item.num >= maxNum)
            {
                lparams.width = barMaxWidth;
            }
            else if (item.num > 0)
            {
                width = (int) (item.num * 1.0 / maxNum * (barMaxWidth - 10)) + 10;
                lparams.width = width;
            }
            else
            {
                // Zero or negative counts get only the 10 px stub.
                lparams.width = 10;
            }
            bar.setLayoutParams(lparams);
            bar.setBackgroundColor(resources.getColor(barColors[i]));

            TextView num = (TextView) lineView.findViewById(R.id.item_num);
            num.setText(item.num + "");
            num.setTextColor(resources.getColor(barColors[i]));

            // Each row gets a fixed 50dp height that is set here rather than taken from the item
            // layout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
            recordList.addView(lineView, lp);
        }
    }
}
