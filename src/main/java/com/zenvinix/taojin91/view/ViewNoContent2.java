/*
 * Empty-list notice inflated from include_no_content_empty2 through the XML constructor. The
 * message is not set at creation but through setTips, which looks up ui_no_content_text on each
 * call.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;

/**
 *用于条目为空时提醒样式布局封装类
 */
public class ViewNoContent2 extends RelativeLayout {
	private Context context;

	public ViewNoContent2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.include_no_content_empty2, this);
	}

	public void setTips(String text) {
		TextView textView = (TextView) findViewById(R.id.ui_no_content_text);
		textView.setText(text);
	}

}
