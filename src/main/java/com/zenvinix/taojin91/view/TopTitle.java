/*
 * Top bar inflated from include_top_title whose right side shows one mode at a time. setTitle
 * hides the right text and jinDouText, setJinDou shows both as a plain label, and setTitleRight
 * shows the right text, optionally as a red button with a TopRightCallback. The animating flag
 * lets startRightAnim and stopRightAnim be called while the right area is hidden, and
 * showRightAnim later shows the matching icon.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.ui.listeners.TopRightCallback;
import com.zenvinix.taojin91.util2.Utils;

public class TopTitle extends LinearLayout {
	private RelativeLayout rightLayout;
	private ImageView rightIcon;
	private TextView jinDouText;
	private ImageView animatedIcon;
	private boolean animating;
	private TextView titleText;
	private LinearLayout quickLayout;
	TopRightCallback rightClickListener;
	TextView rightText;

	public TopTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.include_top_title, this);

		titleText = (TextView) findViewById(R.id.ui_top_title_text);
		rightText = (TextView) findViewById(R.id.ui_top_title_right_text);
		// Hidden until setJinDou or setTitleRight shows it.
		rightText.setVisibility(INVISIBLE);
		jinDouText = (TextView) findViewById(R.id.ui_top_title_jindou);// 金豆数
		rightLayout = (RelativeLayout) findViewById(R.id.ui_top_title_right_layout);
		rightIcon = (ImageView) findViewById(R.id.ui_top_title_right_icon);
		animatedIcon = (ImageView) findViewById(R.id.ui_top_title_right_anim_icon);

		quickLayout = (LinearLayout) findViewById(R.id.ui_top_title_layout_quick);

		bindRightClick();
	}

	private void bindRightClick() {
		// setJinDou clears this listener, and setTitleRight(int, TopRightCallback) binds a new one
		// each time it is called.
		rightText.setOnClickListener(new TopTitleSearchClickListener(this));
	}

	/***
	 * 显示快速接单入口
	 */
	public final void showQuick() {
		quickLayout.setVisibility(VISIBLE);
	}

	/***
	 * 关闭快速接单入口
	 */
	public final void hideQuick() {
		quickLayout.setVisibility(GONE);
	}

	/**
	 * Shows the static icon and stops any running frame animation; then, if startRightAnim was
	 * called with no stopRightAnim after it, the animated icon replaces the static one and the
	 * animation restarts.
	 */
	public final void showRightAnim() {
		rightLayout.setVisibility(VISIBLE);
		rightIcon.setImageResource(R.drawable.top_title_right_icon_bg);
		rightIcon.setVisibility(VISIBLE);
		animatedIcon.setVisibility(INVISIBLE);
		// animatedIcon's drawable must be an AnimationDrawable or this cast throws.
		AnimationDrawable anim = (AnimationDrawable) animatedIcon.getDrawable();
		if (anim.isRunning()) {
			anim.stop();
		}
		if (animating) {
			rightIcon.setVisibility(INVISIBLE);
			animatedIcon.setVisibility(VISIBLE);
			anim.start();
		}
	}

	public final void hideRightAnim() {
		rightLayout.setVisibility(GONE);
		AnimationDrawable anim = (AnimationDrawable) animatedIcon.getDrawable();
		if (anim.isRunning()) {
			anim.stop();
		}
	}

	/**
	 * Sets the flag first so that a hidden right area still animates once showRightAnim runs; when
	 * the area is visible, the animation is stopped and restarted right away.
	 */
	public final void startRightAnim() {
		animating = true;
		if (rightLayout.getVisibility() == VISIBLE) {
			rightIcon.setVisibility(INVISIBLE);
			animatedIcon.setVisibility(VISIBLE);
			AnimationDrawable anim = (AnimationDrawable) animatedIcon
					.getDrawable();
			if (anim.isRunning()) {
				anim.stop();
			}
			anim.start();
		}
	}

	/**
	 * Clears the flag; when the right area is visible it also brings back the static icon and
	 * removes the animated one with GONE.
	 */
	public final void stopRightAnim() {
		animating = false;
		if (rightLayout.getVisibility() == VISIBLE) {
			rightLayout.setVisibility(VISIBLE);
			rightIcon.setVisibility(VISIBLE);
			AnimationDrawable anim = (AnimationDrawable) animatedIcon
					.getDrawable();
			if (anim.isRunning()) {
				anim.stop();
			}
			animatedIcon.setVisibility(GONE);
		}
	}

	public void setDownIconClickListener(TopRightCallback clearSecondCallback) {
		rightLayout.setOnClickListener(new TopTitleClearSecondClickListener(this, clearSecondCallback));
	}

	/**
	 * 设置金豆
	 */
	public void setJinDou(long jindou) {
		jinDouText.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		// Turns the right text into a plain label: no background, 15 px right padding, the
		// main_money_back string and no click listener.
		rightText.setBackgroundColor(0);
		rightText.setPadding(0, 0, 15, 0);
		rightText.setText(AppConfig.appContext.getResources().getString(
				R.string.main_money_back));
		jinDouText.setText(" " + jindou);
		rightText.setOnClickListener(null);
	}

	/***
	 * 快速接单
	 * 
	 * @param clearClickListener
	 */
	public void setQuickDownClickListener(
			TopRightCallback clearClickListener) {
		 quickLayout.setOnClickListener(new TopTitleClearClickListener(this,
		 clearClickListener));
	}

	/**
	 * 设置顶部文字
	 * 
	 * @param titleResId
	 */
	public void setTitle(int titleResId) {
		// Both title setters hide the right text and jinDouText, so any right-side mode has to be
		// set again after the title.
		rightText.setVisibility(View.INVISIBLE);
		jinDouText.setVisibility(View.INVISIBLE);
		titleText.setText(titleResId);
	}

	/**
	 * 设置顶部文字
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		rightText.setVisibility(View.INVISIBLE);
		jinDouText.setVisibility(View.INVISIBLE);
		titleText.setText(title);
	}

	/**
	 * 设置右边的文字
	 * 
	 * @param str
	 */
	public void setTitleRight(int str) {
		// -1 hides the right text instead of being looked up as a resource.
		if (str == -1) {
			rightText.setVisibility(View.INVISIBLE);
			return;
		}
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(str);
	}

	/**
	 * 设置右边的文字和点击回调
	 * 
	 * @param str
	 */
	public void setTitleRight(int str, TopRightCallback searchCallback) {
		rightText.setVisibility(View.VISIBLE);
		rightText.setBackgroundResource(R.drawable.bg_btn_right_red);
		// Padding is given in dp and converted to pixels, unlike the raw 15 px used in setJinDou.
		rightText.setPadding(Utils.dpToPx(getContext(), 10.0F), 0,
				Utils.dpToPx(getContext(), 15.0F), 0);
		jinDouText.setVisibility(View.INVISIBLE);
		rightText.setText(str);
		rightClickListener = searchCallback;
		bindRightClick();
	}
}
