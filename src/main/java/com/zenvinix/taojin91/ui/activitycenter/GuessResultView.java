/*
 * Overlay that shows the outcome of one guess: a correct guess with the next card, a finished run
 * with a reward to claim, or a wrong guess with a retry. showResult fills the views from a
 * tagGuessOneCard, then fades the content in while the background grows from its centre.
 * hideResult plays the reverse, and the animating flag keeps isShowing false while either
 * animation runs. Clicks, touches, image loads and animation ends go to helper listener classes,
 * and pendingAction is run by performPendingAction against the activity stored by the last
 * showResult, so showResult must have been called first.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagGuessOneCard;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;

//猜牌中间页面，显示猜牌后返回结果
public class GuessResultView extends RelativeLayout{
	
	private RelativeLayout bgLayout;
	private RelativeLayout failLayout;
	LinearLayout contentLayout;
	private ImageView resultBg;
	private ImageView cardImage;
	ImageView prizeImage;
	private TextView infoText1;
	private TextView infoText2;
	private TextView resultText;
	private TextView actionButton;
	private TextView leftButton;
	private TextView rightButton;
	private TextView titleText;
	private GuessResultClickListener clickListener;
	boolean animating;
	RelativeLayout rootLayout;
	private AlphaAnimation fadeInAnimation;
	private AnimationSet showSet;
	private AlphaAnimation fadeOutAnimation;
	private AnimationSet hideSet;
	ActivityGuessCard activity;
	int guessIndex;
	private Resources resources;
	/**
	 * Value 0 means nothing to do; values 1 to 4 select an activity call in performPendingAction.
	 */
	int pendingAction;//结果页隐藏后要执行的操作
	
	//奖励图片加载的回调
	ImageLoadCallback resultCallback = new GuessResultImageListener(this);

	public GuessResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.guess_result, this);
		resources = getResources();
		clickListener = new GuessResultClickListener(this);
		rootLayout = (RelativeLayout) findViewById(R.id.guess_page_layout);
        bgLayout = (RelativeLayout) findViewById(R.id.guess_result_layout);
        failLayout = (RelativeLayout) findViewById(R.id.guess_result_bottom_fail_layout);
        contentLayout = (LinearLayout) findViewById(R.id.guess_result_content_layout);
        setTouchBlocker();
        resultBg = (ImageView) findViewById(R.id.guess_result_bottom_bg);
        cardImage = (ImageView) findViewById(R.id.guess_item_image);
        prizeImage = (ImageView) findViewById(R.id.guess_result_prize_image);
        titleText = (TextView) findViewById(R.id.guess_result_title);
        infoText1 = (TextView) findViewById(R.id.guess_result_tip1);
        infoText2 = (TextView) findViewById(R.id.guess_result_tip2);
        resultText = (TextView) findViewById(R.id.guess_result_tip);
        leftButton = (TextView) findViewById(R.id.guess_result_left_img);
        rightButton = (TextView) findViewById(R.id.guess_result_right_img);
        actionButton = (TextView) findViewById(R.id.guess_result_bottom_img);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        // The content fades in and out over 300 ms, matching the background sets, so both finish
        // together.
        fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeInAnimation.setDuration(300L);
        fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeOutAnimation.setDuration(300L);
        showSet = new AnimationSet(true);
        AlphaAnimation showAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        // Type 1 is Animation.RELATIVE_TO_SELF, so a pivot of 0.5 scales the background from its
        // own centre, from nothing to full size.
        ScaleAnimation showScaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
        showSet.addAnimation(showAlphaAnimation);
        showSet.addAnimation(showScaleAnimation);
        showSet.setDuration(300L);
        // Only the two sets carry listeners, so the end of a show or hide is detected through
        // bgLayout's animation and not through the content fades.
        showSet.setAnimationListener(new GuessResultShowListener(this));
        hideSet = new AnimationSet(true);
        AlphaAnimation hideAnimation = new AlphaAnimation(1.0F, 0.0F);
        ScaleAnimation hideScaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        hideSet.addAnimation(hideAnimation);
        hideSet.addAnimation(hideScaleAnimation);
        hideSet.setDuration(300L);
        hideSet.setAnimationListener(new GuessResultHideListener(this));
        
	}
	
	//设置卡牌背景图
	private void setCardPointBackground(int point) {
		// There is no case for 0 or any value above 13; those leave the card image as it was.
		switch (point) {
		case 1:
			cardImage.setBackgroundResource(R.drawable.guess_card_point1);
			break;
		case 2:
			cardImage.setBackgroundResource(R.drawable.guess_card_point2);
			break;
		case 3:
			cardImage.setBackgroundResource(R.drawable.guess_card_point3);
			break;
		case 4:
			cardImage.setBackgroundResource(R.drawable.guess_card_point4);
			break;
		case 5:
			cardImage.setBackgroundResource(R.drawable.guess_card_point5);
			break;
		case 6:
			cardImage.setBackgroundResource(R.drawable.guess_card_point6);
			break;
		case 7:
			cardImage.setBackgroundResource(R.drawable.guess_card_point7);
			break;
		case 8:
			cardImage.setBackgroundResource(R.drawable.guess_card_point8);
			break;
		case 9:
			cardImage.setBackgroundResource(R.drawable.guess_card_point9);
			break;
		case 10:
			cardImage.setBackgroundResource(R.drawable.guess_card_point10);
			break;
		case 11:
			cardImage.setBackgroundResource(R.drawable.guess_card_point11);
			break;
		case 12:
			cardImage.setBackgroundResource(R.drawable.guess_card_point12);
			break;
		case 13:
			cardImage.setBackgroundResource(R.drawable.guess_card_point13);
			break;
		}
	}
	
	//触摸屏蔽
	private void setTouchBlocker() {
		// The blocker goes on the content layout; setInterrupted clears it, and showResult
		// installs it again each time.
		contentLayout.setOnTouchListener(new GuessResultTouchBlocker(this));
	}
	
	//执行结果页隐藏后待处理的操作
	void performPendingAction() {
		// Any value outside 1 to 4, including 0, runs nothing.
		switch (pendingAction) {
		case 1:
			activity.continueGuess();
			break;
		case 2:
			activity.refreshAfterPick(true);
			break;
		case 3:
			activity.showBigPrizeReward();
			break;
		case 4:
			activity.restartGuess();
			break;
		}
		// Clearing the value makes each queued action run at most once.
		pendingAction = 0;
	}
	
	//展示猜牌结果，包含对成功和失败的不同结果的处理
	public final void showResult(ActivityGuessCard act, tagGuessOneCard cardResult, String imageTitle, String imageUrl) {
		activity = act;
		// The index is stored before branching, so it is kept even when GuessResult matches
		// neither case.
		guessIndex = cardResult.GuessIndex;
		if (cardResult.GuessResult == 0) {//猜中
			resultBg.setBackgroundResource(R.drawable.guess_card_result_bottom_bg_ok);
			// An index of -1 on a correct guess means the run is complete: the card is hidden and
			// the reward layout is shown.
			if (cardResult.GuessIndex == -1) {//闯关成功
				cardImage.setVisibility(View.GONE);
				failLayout.setVisibility(View.VISIBLE);
				titleText.setText(imageTitle);
				// The reward image loads asynchronously through resultCallback, and only when a
				// URL is given.
				if (!TextUtils.isEmpty(imageUrl)) {
					ImageLoader.getInstance().loadImage(0, imageUrl, 0, 0, resultCallback);
				}
				infoText1.setVisibility(View.GONE);
				infoText2.setVisibility(View.GONE);
				resultText.setVisibility(View.VISIBLE);
				resultText.setText("闯关成功");
				resultText.setTextColor(resources.getColor(R.color.text_yellow));
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setBackgroundResource(R.drawable.button_red_bg);
				actionButton.setTextColor(resources.getColor(R.color.text_white));
				actionButton.setText("点击领取");
			} else {//下一个猜牌
				cardImage.setVisibility(View.VISIBLE);
				failLayout.setVisibility(View.GONE);
				setCardPointBackground(cardResult.CardPoint);
				infoText1.setVisibility(View.VISIBLE);
				infoText2.setVisibility(View.VISIBLE);
				resultText.setVisibility(View.GONE);
				// GuessRightInfor must contain the "@%" separator: "A@%B" gives "A" and "B", while
				// a string without it has no index 1 and throws.
				infoText1.setText(cardResult.GuessRightInfor.split("@%")[0]);
				infoText2.setText(cardResult.GuessRightInfor.split("@%")[1]);
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				actionButton.setVisibility(View.GONE);
			}
		} else if (cardResult.GuessResult == 1) {//猜错
			resultBg.setBackgroundResource(R.drawable.guess_card_result_bottom_bg_error);
			cardImage.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
			setCardPointBackground(cardResult.CardPoint);
			infoText1.setVisibility(View.GONE);
			infoText2.setVisibility(View.GONE);
			resultText.setVisibility(View.VISIBLE);
			resultText.setText("一念之差，继续努力吧");
			resultText.setTextColor(resources.getColor(R.color.text_red));
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setBackgroundResource(R.drawable.button_green_bg);
			actionButton.setTextColor(resources.getColor(R.color.text_white));
			actionButton.setText("再次闯关");
		}
		
        // The root is made visible and animating is set before both animations start, so isShowing
        // stays false until the show listener ends the animation.
        rootLayout.setVisibility(VISIBLE);
        animating = true;
        contentLayout.startAnimation(fadeInAnimation);
        bgLayout.startAnimation(showSet);
        setTouchBlocker();
    }
	
	public final boolean isShowing() {
		// A visible overlay that is still fading in or out counts as not showing.
		return rootLayout.getVisibility() == VISIBLE && !animating;
	}
	
	/**
	 * Visibility is not changed here; the root stays visible once this call returns.
	 */
	public final void hideResult() {
		animating = true;
		contentLayout.startAnimation(fadeOutAnimation);
		bgLayout.startAnimation(hideSet);
	}

	public void setInterrupted() {
		contentLayout.setOnTouchListener(null);
		
	}

	/**
	 * Takes a View visibility constant and applies it to the root layout only.
	 */
	public void setVisible(int visible) {
		rootLayout.setVisibility(visible);
		
	}

}
