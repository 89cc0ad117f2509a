package com.zenvinix.taojin91.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;

/**
 * 页面顶部封装类
 */
public class ViewTitle extends RelativeLayout {
	/**
	 * Page top bar from include_title. The left back area and, once bound, the right text share
	 * one TitleClickListener.
	 */
	private RelativeLayout root;
	private LinearLayout leftLayout;
	private TextView titleView;
	private TextView rightText;
	BaseActivity activity;
	private TextView jinDouText;
	private TitleClickListener clickListener;

	public ViewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.include_title, this);

		// Created before the views are looked up. The same instance is attached to both clickable
		// areas.
		clickListener = new TitleClickListener(this);
		root = (RelativeLayout) findViewById(R.id.ui_title_root_layout);
		leftLayout = (LinearLayout) findViewById(R.id.ui_title_btn_layout);
		titleView = (TextView) findViewById(R.id.ui_title_text);
		rightText = (TextView) findViewById(R.id.ui_top_title_right_text);
		jinDouText = (TextView) findViewById(R.id.ui_top_title_jindou);// 金豆数
		leftLayout.setOnClickListener(clickListener);
	}

	/**
	 * 绑定右侧点击按钮
	 */
	public final void bindRightClick() {
		// The right text is not clickable until this is called.
		rightText.setOnClickListener(clickListener);
	}

	/**
	 * 设置左部返回点击背景Selector
	 * 
	 * @param selector
	 */
	public void setBackBgSelector(int selector) {
		leftLayout.setBackgroundResource(selector);
	}

	/**
	 * 设置顶部背景色
	 * 
	 * @param resId
	 */
	public void setBgColor(int resId) {
		// resId is a color resource id, not a color value.
		int color = getContext().getResources().getColor(resId);
		root.setBackgroundColor(color);
		// The texts stay white on a dark bar and turn dark on a light one (white, grey), so that
		// they read on every bar.
		int brightness = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114;
		int textColor = brightness > 186000
				? getContext().getResources().getColor(R.color.default_text_color) : Color.WHITE;
		titleView.setTextColor(textColor);
		rightText.setTextColor(textColor);
		((TextView) findViewById(R.id.ui_title_back_text)).setTextColor(textColor);
	}

	public void setData(BaseActivity activity, int titleResId) {
		// activity stays null until one of the setData overloads is called.
		this.activity = activity;
		titleView.setText(titleResId);
	}

	public void setData(BaseActivity activity, String title) {
		this.activity = activity;
		titleView.setText(title);
	}

	/**
	 * 设置金豆
	 */
	public void setJinDou(long jindou) {
		jinDouText.setText(" " + jindou);
		// Right padding of 15 raw pixels, not dp.
		rightText.setPadding(0, 0, 15, 0);
		jinDouText.setVisibility(View.VISIBLE);
	}

	public void setLogoMiss() {
		((ImageView) findViewById(R.id.ui_title_logo))
				.setVisibility(View.GONE);
	}

	/**
	 * 设置右侧点击按钮Selector
	 * 
	 * @param selector
	 */
	public void setRightBgSelector(int selector) {
		rightText.setBackgroundResource(selector);
	}

	/**
	 * 设置右侧文本上的图片
	 * 
	 * @param resId
	 */
	public void setTitleRightIcon(int resId) {
		// Places the icon to the left of the text. 0 for the other sides means no drawable there.
		rightText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/**
	 * 设置右侧文本的字符串
	 * 
	 * @param resId
	 */
	public void setTitleRightText(int resId) {
		rightText.setText(resId);
	}

	/**
	 * 设置右侧文本的字符串
	 * 
	 * @param txt
	 */
	public void setTitleRightText(String txt) {
		rightText.setText(txt);
	}
}
