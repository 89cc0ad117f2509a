/*
 * Builds one card tile of the guessing grid and switches it between a face-down card, a revealed
 * point card, a locked slot showing a level label, and a prize slot. The constructor inflates the
 * layout and sizes every part from the screen width, and setData then picks the visible state. A
 * flip runs in two halves: startFlip turns the card from 0 to 90 degrees, and finishFlip turns it
 * from 270 to 360, each with a GuessFlipAnimationListener tagged 1 or 2. The package-visible
 * fields (cardPoint, guessCount, pendingReset, animationDone, flipping, activity, the animations)
 * are left open so those listener classes can read and change them between the halves.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;

public class GuessPageItem extends RelativeLayout {
	
	ImageView cardImage;
	private RelativeLayout contentLayout;
    RelativeLayout guessMask;
    private ImageView guessMark;
    private TextView levelText;
    private TextView prizeTitleText;
    private ImageView prizeImage;
    private TextView prizeNameText;
    int itemType;
    int cardPoint;
    int guessCount;
    boolean flipping;
    boolean pendingReset;
    boolean animationDone;
    ActivityGuessCard activity;
    private Rotate3dAnimation flipToBackAnimation;
    Rotate3dAnimation flipToFrontAnimation;

    public GuessPageItem(ActivityGuessCard act, int pos) {
    	super(act);
    	activity = act;
        ((LayoutInflater) act.getSystemService("layout_inflater")).inflate(R.layout.guesspage_item, this);
        contentLayout = (RelativeLayout) findViewById(R.id.guess_item_content_layout);
        guessMask = (RelativeLayout) findViewById(R.id.guess_page_mask_layout);
        guessMark = (ImageView) findViewById(R.id.guess_item_guessmark);
        cardImage = (ImageView) findViewById(R.id.guess_item_image);
        prizeImage = (ImageView) findViewById(R.id.guess_item_prize_image);
        prizeNameText = (TextView) findViewById(R.id.guess_item_prize_name);
        levelText = (TextView) findViewById(R.id.guess_item_level);
        prizeTitleText = (TextView) findViewById(R.id.guess_item_prize_title);
        RelativeLayout imageLayout = (RelativeLayout) findViewById(R.id.guess_page_item_layout);
        LayoutParams guessLayoutParams = (LayoutParams)imageLayout.getLayoutParams();
        // Positions 5, 10, 15 and so on get a 20dp left margin and every other position gets 10dp;
        // position 0 also takes 10dp because of the pos != 0 check.
        if (pos % 5 == 0 && pos != 0) {
        	guessLayoutParams.setMargins(Utils.dpToPx(AppConfig.appContext, 20), 0, 0, 0);
        } else {
        	guessLayoutParams.setMargins(Utils.dpToPx(AppConfig.appContext, 10), 0, 0, 0);
        }
        //通过屏幕宽度计算牌的尺寸（宽为五分之一，高为宽的4／3）
        RelativeLayout guessMaskLayout = (RelativeLayout)findViewById(R.id.guess_page_layout);
		// 60dp is taken off the screen width before it is split five ways; with a 1080px screen at
		// density 3, (1080 - 180) / 5 = 180px wide.
		int itemWidth = (AppConfig.screenWidth - Utils.dpToPx(AppConfig.appContext, 60)) / 5;
		// Multiplying by 4 before dividing by 15 keeps integer precision and gives 4/3 of the
		// width: 900 * 4 / 15 = 240px for the 180px card above.
		int itemHeight = (AppConfig.screenWidth - Utils.dpToPx(AppConfig.appContext, 60)) * 4 / 15;
		LayoutParams layoutParams = (LayoutParams) guessMaskLayout.getLayoutParams();
		// The mask is 10dp taller than the card so that there is room below the card face.
		layoutParams.height = Utils.dpToPx(AppConfig.appContext, 10) + itemHeight;
		layoutParams.width = itemWidth;
		guessMaskLayout.setLayoutParams(layoutParams);
		//设置内容布局的高度
        LayoutParams contentLayoutParams = (LayoutParams)contentLayout.getLayoutParams();
        contentLayoutParams.height = itemHeight;
        contentLayout.setLayoutParams(contentLayoutParams);
        //设置牌按钮的大小
        LayoutParams cardImgLayoutParams = (LayoutParams)cardImage.getLayoutParams();
        cardImgLayoutParams.height = itemHeight;
        cardImage.setLayoutParams(cardImgLayoutParams);
        //设置guessMark的位置为牌区域的下方
        LayoutParams cardMarkLyaoutParams = (LayoutParams)guessMark.getLayoutParams();
        // The top margin is the card height plus 5dp, so the mark starts just under the card.
        cardMarkLyaoutParams.setMargins(0, Utils.dpToPx(AppConfig.appContext, 5) + itemHeight, 0, 0);
    }
    
	public static void init() {
		
	}
	
	//卡牌翻转动画
	void startFlip(long time) {
		// The animation is built once, on first use, so its pivot comes from the card's size at
		// that moment; only the duration is refreshed on each later call.
		if (flipToBackAnimation == null) {
			// Ends edge-on at 90 degrees, where the card is invisible, so the face can be swapped
			// before the second half starts.
			flipToBackAnimation = new Rotate3dAnimation(0, 90, cardImage.getWidth() / 2, cardImage.getHeight() / 2);
			flipToBackAnimation.setInterpolator(new LinearInterpolator());
			flipToBackAnimation.setAnimationListener(new GuessFlipAnimationListener(this, 1));
		}
		flipToBackAnimation.setDuration(time);
        cardImage.startAnimation(flipToBackAnimation);
	}
	
	//卡牌翻转的后半段动画
	void finishFlip(long time) {
		if (flipToFrontAnimation == null) {
			// Starts edge-on at 270 degrees and turns to 360, so the new face comes into view
			// unmirrored after the first half's 0 to 90 turn.
			flipToFrontAnimation = new Rotate3dAnimation(270, 360, cardImage.getWidth() / 2, cardImage.getHeight() / 2);
			flipToFrontAnimation.setAnimationListener(new GuessFlipAnimationListener(this, 2));
			flipToFrontAnimation.setInterpolator(new LinearInterpolator());
		}
		flipToFrontAnimation.setDuration(time);
		cardImage.startAnimation(flipToFrontAnimation);
	}
	
	public static void reset() {
	}
	
	//设置卡牌的背景图片
	final void setCardBackground(int point) {
		// Point 0 draws the back (type 0 and type 1 use different backs, and any other type keeps
		// the current drawable); points 1 to 13 draw that face; any other value leaves the
		// background unchanged.
		switch (point) {
		case 0:
			if (itemType == 0) {
				cardImage.setBackgroundResource(R.drawable.guess_card_music_bg);
			} else if (itemType == 1) {
				cardImage.setBackgroundResource(R.drawable.guess_card_back_bg);
			}
			
			break;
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
	
	//设置当前牌的点数
	public final void setCardPoint(int point) {
		Log.e("tag", "cardpoint==" + point);
		
		// A nonzero point is only stored, for later use, and nothing is redrawn here; 0 instead
		// cancels a pending reset, stops any running flip and draws the card back straight away.
		if (point != 0) {
			cardPoint = point;
		} else {
			Log.e("tag", "card.clearAnimation()");
			pendingReset = false;
			cardImage.clearAnimation();
			setCardBackground(point);
		}
	}
	
	/**
	 * Clears this round's point and guess count, marks the reset as pending, and starts the first
	 * flip half with a short 150 ms duration.
	 */
	public final void resetState() {
		cardPoint = 0;
		guessCount = 0;
		animationDone = false;
		pendingReset = true;
		startFlip(150);
	}
	
	/**
	 * Fades the card in while sliding it up 200px into place over 500 ms.
	 */
	public final void playShowAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200, 0);
		
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alphaAnimation);
		set.addAnimation(translateAnimation);
		
		set.setDuration(500);
		set.setAnimationListener(new GuessAnimationEndListener(this));
        // The back is set before the animation starts so that the card rises face-down.
        if (itemType == 0) {
    		cardImage.setBackgroundResource(R.drawable.guess_card_music_bg);
    	} else if (itemType == 1) {
    		cardImage.setBackgroundResource(R.drawable.guess_card_back_bg);
    	}
        cardImage.startAnimation(set);
        
	}
	
	public final void hideGuessMark() {
		if (guessMark != null) {
			guessMark.setVisibility(INVISIBLE);
		}
	}
	
	public final void showGuessMark() {
		if (guessMark != null) {
			guessMark.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Shows the mark with the card image hidden, and resets the image to the plain back for the
	 * flip that follows.
	 */
	public void setCurrentGuess(){
		guessMask.setVisibility(INVISIBLE);
		guessMark.setVisibility(VISIBLE);
		cardImage.setVisibility(INVISIBLE);
		cardImage.setBackgroundResource(R.drawable.guess_card_back_bg);
	}
	
	//设置正常的猜牌首页的图片
	public void setData(int type, boolean hasGuess, boolean currentGuess, int point, String prizeTitle, String prizeName, int level) {
		DebugLog.logLong("tag", "type==" + type + " hasGuess==" + hasGuess + " isCurrentGuess==" + currentGuess);
		itemType = type;
		if (hasGuess) {
			setCardBackground(point);
			cardImage.setVisibility(VISIBLE);
			guessMask.setVisibility(INVISIBLE);
			guessMark.setVisibility(INVISIBLE);
		} else if (currentGuess) {
			guessMark.setVisibility(VISIBLE);
			cardImage.setVisibility(VISIBLE);
			guessMask.setVisibility(INVISIBLE);
			if (type == 0) {
				cardImage.setBackgroundResource(R.drawable.guess_card_music_bg);
			} else if (type == 1) {
				cardImage.setBackgroundResource(R.drawable.guess_card_back_bg);
			} else if (type == 2) {
				prizeImage.setVisibility(VISIBLE);
				prizeNameText.setVisibility(VISIBLE);
				prizeTitleText.setVisibility(VISIBLE);
				cardImage.setVisibility(INVISIBLE);
				guessMask.setVisibility(VISIBLE);
				prizeNameText.setText(prizeName);
				prizeTitleText.setText("今日大奖");
				setPrizePic();
			}
			
		} else {
			// Every prize view is hidden first, and the type branch below turns back on only the
			// views it needs.
			guessMask.setVisibility(VISIBLE);
			guessMark.setVisibility(INVISIBLE);
			cardImage.setVisibility(INVISIBLE);
			prizeImage.setVisibility(INVISIBLE);
			prizeNameText.setVisibility(INVISIBLE);
			prizeTitleText.setVisibility(INVISIBLE);
			if (type == 1) {
				levelText.setText("第" + level + "关");
			} else if (type == 0) {
				// The title view is made visible here but its text is not set, so it keeps
				// whatever text it already had.
				levelText.setText("必胜关");
				prizeTitleText.setVisibility(VISIBLE);
			} else if (type == 2) {
				prizeImage.setVisibility(VISIBLE);
				prizeNameText.setVisibility(VISIBLE);
				prizeTitleText.setVisibility(VISIBLE);
				prizeNameText.setText(prizeName);
				prizeTitleText.setText("今日大奖");
				setPrizePic();
			}
			
		}
		
	}
	
	/**
	 * The prize image changes only once the activity holds a bitmap; until then it keeps its
	 * previous image.
	 */
	public void setPrizePic() {
		if (activity.bigPrizeBitmap != null) {
			prizeImage.setImageBitmap(activity.bigPrizeBitmap);
		}
		
	}

}
