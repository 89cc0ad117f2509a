package com.fc.zhuanke.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.model.tagSignTaskDetailInfo;

/**
 * 签到任务的一天
 */
public class ViewSignItem extends LinearLayout {
    public ViewSignItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_sign_item, this);
    }

    /** last: 最后一天, 不画下方的连线 */
    public void setData(tagSignTaskDetailInfo.SignDay day, boolean last) {
        ((TextView) findViewById(R.id.signDay)).setText(day.Day);
        ((TextView) findViewById(R.id.signGold)).setText("+" + day.Gold + "元");
        ((ImageView) findViewById(R.id.signState)).setImageResource(
                day.State == 2 ? R.drawable.ic_sign_done : R.drawable.ic_sign_todo);
        findViewById(R.id.signLine).setVisibility(last ? GONE : VISIBLE);
    }
}
