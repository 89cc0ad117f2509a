/*
 * Empty-list notice built in code: it inflates include_no_content1 into itself and shows the given
 * text in ui_no_content_text. Its only constructor takes a Context and the message.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;

/**
 *用于条目为空时提醒样式布局封装类
 */
public class ViewNoContent extends RelativeLayout {

	public ViewNoContent(Context context, String text) {
		super(context);
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.include_no_content1, this);
		TextView textView = (TextView) findViewById(R.id.ui_no_content_text);
		textView.setText(text);
	}

}
