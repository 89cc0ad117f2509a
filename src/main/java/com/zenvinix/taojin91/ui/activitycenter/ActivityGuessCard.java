/*
 * Runs a card-guessing challenge: a row of level pages, five per screen-width group in a
 * horizontal scroller, plus one final page for the big prize. onCreate wires the views and asks
 * for the card list (request 330), and onResult fills the texts, picks the card pair or the draw
 * panel, and rebuilds the pages. A pick goes out through requestGuess (331) and an early stop
 * through endGuessing (332), each with its own callback object. Those paths share guessData,
 * pageItems, currentIndex and oneCardResult. release stores any pick still waiting as
 * "guessReqIndex", which the next card-list reply reads back.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagGuessCards;
import com.zenvinix.taojin91.data.tagGuessOneCard;
import com.zenvinix.taojin91.data.tagGuessOverData;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.awardcenter.AwardAddressActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.MyScrollView;
import com.zenvinix.taojin91.view.DownloadSelectDialog;
import com.zenvinix.taojin91.view.WindowToast;
import com.zenvinix.taojin91.view.ViewHorizontalScrollView;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registered with RequestManager in onCreate and removed in release; the card-list reply (330) is
 * handled in onResult.
 */
public class ActivityGuessCard extends BaseActivity implements ResultCallback{

	private MyScrollView scrollView;
	private Resources resources;
	private ViewTitle titleBar;
	private TextView explainText;
	
	ViewHorizontalScrollView pageScroller;
	private LinearLayout pageContainer;
	private RelativeLayout scrollContainer;
	private ImageView leftArrow;
	private ImageView rightArrow;
	
	RelativeLayout leftCardPanel;
	RelativeLayout rightCardPanel;
	private RelativeLayout drawPanel;
	private TextView drawLabel;
	private TextView leftTitleText;
	TextView tipText;
	
	private TextView conditionText;
	ImageView bigPrizeIcon;
	private TextView prizeNameText;
	
	private Button submitButton;
	
	private GuessCardClickListener clickListener;
	private GuessResultView resultView;
	
	List<GuessPageItem> pageItems;
	
	/**
	 * Current challenge state, replaced by each card-list reply and by onGuessOver, and patched in
	 * place by resetGuess, refreshAfterPick and showBigPrizeReward.
	 */
	tagGuessCards guessData;
	/**
	 * Page count including the big-prize page, so SetList.length + 1 once buildPageItems has run.
	 */
	int pageCount;
	/**
	 * 1-based index of the page last sent by requestGuess; its view is pageItems.get(currentIndex
	 * - 1).
	 */
	int currentIndex = 1;
	/**
	 * Number of five-page groups, rounded up; scrollToPage uses it to decide which arrows show.
	 */
	int pageGroupCount;
	private int pageGroupIndex;
	
	/**
	 * True from requestGuess until showResultDialog or clearPendingCardPick; release persists
	 * currentIndex only while it is set.
	 */
	boolean pendingCardPick;
	/**
	 * Last single-pick reply stored by onCardPicked; showResultDialog, continueGuess and
	 * showBigPrizeReward read it, so a pick reply must have arrived first.
	 */
	private tagGuessOneCard oneCardResult;

	public Bitmap bigPrizeBitmap;

	/**
	 * Maps a 1-based page index to its five-page group, e.g. index 6 gives (6-1)/5 = 1. Index -1
	 * means every level is open and selects the group of the final page: pageCount 10 gives 1,
	 * pageCount 11 gives 2.
	 */
	public static int pageForIndex(int index, int pageCount)
	{
		 if(index == -1 )
		 {
			 //全开后，跳到最后一张
			 if(pageCount % 5 == 0)
				 return pageCount / 5 -1;
			 else
				 return pageCount / 5;
		 }
		 else
			 return (index -1 )/5;
	}
	
	
    /**
     * Built in the constructor with this activity and handed to ImageLoader when the big-prize
     * icon URL is non-empty.
     */
    ImageLoadCallback iconCallback;
	
	public ActivityGuessCard()
	{
		iconCallback = new GuessCardImageListener(ActivityGuessCard.this);
	}

	/**按箭头方向翻到上一组或下一组(0 向左, 1 向右)*/
	final void scrollByArrow(int direction)
	{
		// Only directions 0 and 1 are accepted, and nothing moves before the pages are built.
		if(direction >= 0 && direction <= 1 && pageGroupCount != 0)
		{
			int scrollX = pageScroller.getScrollX();
			// Rounds scrollX down to a group boundary and adds one screen width for direction 1.
			// With width 1080 and scrollX 1500, direction 1 gives (1500-420+1080)/1080 = 2 and
			// direction 0 gives 1.
			int page = (scrollX - scrollX % AppConfig.screenWidth + AppConfig.screenWidth * direction)
					/ AppConfig.screenWidth;
			if(page >= 0 && page <= pageGroupCount)
			{
				// Moving right past the last group yields pageGroupCount itself, which is pulled
				// back to the last valid group.
				scrollToPage(page == pageGroupCount ? page - 1 : page);
			}
		}
	}

	/**发送猜牌请求*/
	final void requestGuess(int index, int guessType)
	{
		// Set before the request goes out, so release can save currentIndex to "guessReqIndex" if
		// the reply has not yet arrived.
		pendingCardPick = true;
		// The page is marked and reset in the row before the reply comes back, so the user sees
		// which card is being guessed.
		currentIndex = index;
		scrollToPage(pageForIndex(currentIndex, pageCount));
		pageItems.get(currentIndex - 1).showGuessMark();
		pageItems.get(currentIndex - 1).resetState();
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("sid", AppConfig.nickName);
		params.put("index", String.valueOf(index));
		params.put("guessType", String.valueOf(guessType));
		// Request id 331 belongs to this call; the reply goes to GuessResultCallback, not onResult.
		RequestManager.getInstance().sendRequestWithCallback(331, "guesscard", params, new GuessResultCallback(this, index, guessType));
	}

	/**结束猜牌的返回*/
	final void onGuessOver(tagGuessOverData data)
	{
		// True here keeps the next card-list reply from offering the continue-or-end dialog.
		SettingStore.getInstance().putBoolean("guessContinue", true);
		if(data != null)
		{
			// A fresh object is built from the reply; PrizeGold goes only to the toast below and
			// is not kept in guessData.
			guessData = new tagGuessCards();
			guessData.BigPrizeCondition = data.BigPrizeCondition;
			guessData.BigPrizeIconUrl = data.BigPrizeIconUrl;
			guessData.BigPrizeName = data.BigPrizeName;
			guessData.BigPrizeId = data.BigPrizeId;
			guessData.Cards = data.Cards;
			guessData.GuessExplain = data.GuessExplain;
			guessData.GuessIndex = data.GuessIndex;
			guessData.GuessRightInfor = data.GuessRightInfor;
			guessData.GuessTip = data.GuessTip;
			guessData.ResidueChance = data.ResidueChance;
			guessData.SetList = data.SetList;
			
			tipText.setText(guessData.GuessTip);
			
			AppConfig.pageIndex = data.AllGold;
			new WindowToast(this).show(String.format(BitmapLoader.getInstance().getStringById(R.string.guess_level_reward),
					Integer.valueOf(data.PrizeGold)));
			// The pages are not rebuilt here; only panel clickability and the current page's
			// animation are refreshed.
			highlightCurrentPage();
		}
		else
		{
			ToastHelper.getInstance().showTextWithDuration("数据错误，请稍后重试", 0);
		}
	}
	
	/**
	 * Returns the challenge to level 1 in memory: clears every opened card, sets the tip, rebuilds
	 * all pages and shows the panel that SetList[0] asks for. ResidueChance keeps its value.
	 */
	private void resetGuess(String tips)
	{
		int N = guessData.Cards.length;
		guessData.GuessIndex = 1;
		guessData.GuessTip = ""+tips;
		guessData.GuessRightInfor = "";
		for(int i=0;i<N;i++)
		{
			guessData.Cards[i] = 0;
		}
		
		buildPageItems();
		
		titleBar.setTitleRightText("可猜牌机会："+guessData.ResidueChance);
		
		// A SetList value of 1 means a choice between the left and right cards; any other value
		// shows the single draw panel.
		if( guessData.SetList[guessData.GuessIndex - 1] == 1 )
		{
			drawPanel.setVisibility(View.GONE);
			leftCardPanel.setVisibility(View.VISIBLE);
			rightCardPanel.setVisibility(View.VISIBLE);
			
			tipText.setText(guessData.GuessTip);
		}
		else
		{
			drawPanel.setVisibility(View.VISIBLE);
			leftCardPanel.setVisibility(View.GONE);
			rightCardPanel.setVisibility(View.GONE);
			
			drawLabel.setText("抽取JQK");
			
			// In this mode GuessTip holds two parts split by "@%": a title, then a tip.
			// Without the separator, the tip is left empty.
			String[] tip =  guessData.GuessTip.split("@%");
			leftTitleText.setText(tip[0]);
			tipText.setText(tip.length > 1 ? tip[1] : "");
		}
	}

	final void showPopup()
	{
		DownloadSelectDialog.getInstance().init(this, 6);
		DownloadSelectDialog.getInstance().show();
	}

	/**
	 * With the flag cleared, release stores 0 under "guessReqIndex" instead of currentIndex.
	 */
	final void clearPendingCardPick()
	{
		pendingCardPick = false;
	}

	/**
	 * Rebuilds every page view from guessData and replaces the old ones in both pageContainer and
	 * pageItems, so entry i of pageItems is child i of the container.
	 */
	private void buildPageItems() {
		if(guessData.SetList != null)
		{
			pageCount = guessData.SetList.length;
		}
		pageCount += 1;//加上大奖页
		
		// Rounds up to whole groups of five: pageCount 10 gives 2 groups, 11 gives 3.
		if(pageCount % 5 == 0)
		{
			pageGroupCount = pageCount / 5;
		}
		else
		{
			pageGroupCount = pageCount / 5 + 1;
		}

		pageContainer.removeAllViews();
		pageItems.clear();
		GuessPageItem pageItem;
		
		int type = 0;
		int cardPoint = 0;
		boolean isBigPrize = false;
		boolean isRightPage;
		boolean reachedEnd;
		
		for(int i=0;i<pageCount;i++)
		{
			pageItem = new GuessPageItem(ActivityGuessCard.this,i);
			
			// The last page gets type 2; the others take their SetList value.
			isBigPrize = (i == pageCount - 1);
			if(isBigPrize)
				type = 2;
			else
				type = guessData.SetList[i];

			cardPoint = 0;
			isRightPage = false;
			// Only a positive card value marks a page as opened; 0 leaves it closed.
			if(guessData.Cards != null && i < guessData.Cards.length && guessData.Cards[i] > 0 )
			{
				cardPoint = guessData.Cards[i];
				isRightPage = true;
			}
			
			//当前的
			reachedEnd = (guessData.GuessIndex == i + 1);
			//如果已经全开了，就把大奖页当作当前的
			if( i+1 == pageCount && guessData.GuessIndex == -1 )
			{
				reachedEnd = true;
			}
			pageItem.setData(type, isRightPage, reachedEnd, cardPoint, guessData.BigPrizeIconUrl,
					guessData.BigPrizeName, i+1);
			
			pageContainer.addView(pageItem);
			pageItems.add(pageItem);
		}
		// Posted 300 ms later on the container, after all new children have been added in this
		// pass.
		pageContainer.postDelayed(new GuessCardRunnable(this), 300);
	}
	
	/**
	 * Asks for the full challenge state as request 330; the reply is handled in onResult.
	 */
	private void requestCardList()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		RequestManager.getInstance().requestInActivityForced(this, 330, "cardlist", params);
	}
	
	/**结束猜牌*/
	final void endGuessing() 
	{
		// The loading view starts before request 332, whose reply goes to GuessOverCallback rather
		// than onResult.
		startLoading();
		Map<String,String> params = new HashMap<String,String>();
		params.put("sid", AppConfig.nickName);
		RequestManager.getInstance().sendRequestWithCallback(332, "endguess", params, new GuessOverCallback(this));
	}
	
	/**
	 * Re-enables all three panels and animates the current page; when GuessIndex is -1 that is the
	 * big-prize page at SetList.length + 1, e.g. 11 for ten levels.
	 */
	public final void highlightCurrentPage()
	{
		setCardPanelsClickable(true);
		leftCardPanel.setBackgroundResource(R.drawable.bh_p_bg);
		rightCardPanel.setBackgroundResource(R.drawable.bh_p);
		
		int index = guessData.GuessIndex != -1 ? guessData.GuessIndex : guessData.SetList.length + 1;
		
		GuessPageItem item = pageItems.get(index - 1);
		item.playShowAnimation();
	}

	/**滚动到指定的组*/
	public final void scrollToPage(int page)
	{
		// Each group is one screen width wide, so group 2 on a 1080-pixel screen scrolls to x =
		// 2160.
		int scrollX = AppConfig.screenWidth * page;
		pageScroller.smoothScrollTo(scrollX, 0);
		
		// The first group shows only the right arrow, the last only the left, middle groups both;
		// with a single group neither shows.
		if(pageGroupCount > 1)
		{
			if(page == 0)
			{
				setArrowsVisible(false,true);
			}
			else if( page < pageGroupCount - 1 )
			{
				setArrowsVisible(true,true);
			}
			else
			{
				setArrowsVisible(true,false);
			}
		}
		else
		{
			setArrowsVisible(false,false);
		}
	}
	
	@Override
	public final void onResult(int what, int arg1, Object data) 
	{
		// Set only when the card-list reply cannot be parsed; the screen then closes after a
		// toast.
		boolean showTip = false;
		
		switch(what)
		{
		case 330:
                guessData = Utils.fromJson((JSONObject)data, tagGuessCards.class);
                if(guessData != null)
                {
                  scrollView.setVisibility(View.VISIBLE);//服务器成功返回前，隐藏

            	  titleBar.setTitleRightText("可猜牌机会："+guessData.ResidueChance);
                  
                  explainText.setText(guessData.GuessExplain);
                  
                  conditionText.setText(guessData.BigPrizeCondition);
                  prizeNameText.setText(guessData.BigPrizeName);
                  String url = guessData.BigPrizeIconUrl;
                  if(!TextUtils.isEmpty(url))
                  {
                	  // The icon is loaded only for a non-empty URL; the result goes to
                	  // iconCallback.
                	  ImageLoader.getInstance().loadImage(0, url, 0, 0,iconCallback);
                  }
				
				// GuessIndex -1 means every level is passed, so the draw panel becomes the claim
				// button for the big prize.
				if(guessData.GuessIndex != -1)
				{
					if( guessData.SetList[guessData.GuessIndex - 1] == 1 )
					{
						drawPanel.setVisibility(View.GONE);
						leftCardPanel.setVisibility(View.VISIBLE);
						rightCardPanel.setVisibility(View.VISIBLE);
						
						tipText.setText(guessData.GuessTip);
					}
					else
					{
						drawPanel.setVisibility(View.VISIBLE);
						leftCardPanel.setVisibility(View.GONE);
						rightCardPanel.setVisibility(View.GONE);
						
						drawLabel.setText("抽取JQK");
						
						String[] tip =  guessData.GuessTip.split("@%");
						leftTitleText.setText(tip[0]);
						tipText.setText(tip[1]);
					}
				}
				else
				{
					drawPanel.setVisibility(View.VISIBLE);
					leftCardPanel.setVisibility(View.GONE);
					rightCardPanel.setVisibility(View.GONE);
					
					drawLabel.setText("点击领取");
					
					leftTitleText.setText(guessData.BigPrizeName);
					tipText.setText("恭喜您闯关成功");
				}
				
				// Pages must exist before highlightCurrentPage, which looks the current page up in
				// pageItems.
				buildPageItems();
				highlightCurrentPage();

				// GuessIndex above 1 means at least one level is already passed, so the user may
				// be asked whether to go on.
				if(guessData.GuessIndex > 1)
				{
					boolean showTipFlag = false;
					// release writes 0 when no guess was in flight. A non-zero value is the page
					// whose reply never arrived.
					int reqIndex = SettingStore.getInstance().getInt2("guessReqIndex");
					if(reqIndex != 0)
	        		{
	        			// The stored page is one behind GuessIndex when the pick left waiting at
	        			// close was the one that passed a level; e.g. a pick on page 3 that the
	        			// server counted leaves GuessIndex 4.
	        			if(reqIndex+1 == guessData.GuessIndex)
	        			{
	        				showTipFlag = true;
		        			
		        			DialogController dialog = new DialogController(ActivityGuessCard.this);
		        			dialog.configure(1, 1, new GuessCardDialogListener(this,dialog));
		        			dialog.setTitle("闯关提示");
		        			dialog.setFirstButtonText("结束闯关");
		        			dialog.setSecondButtonText("继续猜牌");
		        			// The level named is GuessIndex - 1, the one just passed.
		        			dialog.setMessage("第"+(guessData.GuessIndex - 1)+"关闯关成功，获得"+ guessData.PrizeGold+ "金豆\n是否继续猜牌？");
		        			dialog.disableCancel();
		        			dialog.show();
	        			}
	        		}
					
					// Otherwise the dialog shows only when guessContinue is false, which
					// showResultDialog writes and which onGuessOver, refreshAfterPick and
					// continueGuess set back to true.
					if(!showTipFlag)
					{
		    			boolean isContinue = SettingStore.getInstance().getBoolean2("guessContinue", false);
		    			
		    			if(!isContinue)
		    			{
			    			DialogController dialog = new DialogController(ActivityGuessCard.this);
		        			dialog.configure(1, 1, new GuessCardDialogListener(this,dialog));
		        			dialog.setTitle("闯关提示");
		        			dialog.setFirstButtonText("结束闯关");
		        			dialog.setSecondButtonText("继续猜牌");
		        			dialog.setMessage("第"+(guessData.GuessIndex - 1)+"关闯关成功，获得"+ guessData.PrizeGold+ "金豆\n是否继续猜牌？");
		        			dialog.disableCancel();
		        			dialog.show();
		    			}
					}
				}
				
			}
			else
			{
				showTip = true;
			}
			break;
		}
		
		// Only the 330 case can set this; other request ids fall through without effect.
		if(showTip)
		{
			ToastHelper.getInstance().showTextWithDuration("数据错误，请稍后重试", 0);
			release();
		}
 		
	}

	public final void setCardPanelsClickable(boolean clickable)
	{
		leftCardPanel.setClickable(clickable);
		rightCardPanel.setClickable(clickable);
		drawPanel.setClickable(clickable);
	}
	
	public final void setArrowsVisible(boolean showLeft, boolean showRight)
	{
		if(showLeft)
			leftArrow.setVisibility(View.VISIBLE);
		else
			leftArrow.setVisibility(View.INVISIBLE);
		
		if(showRight)
			rightArrow.setVisibility(View.VISIBLE);
		else
			rightArrow.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Stores a single-pick reply, updates the remaining chances and sets the card on the page at
	 * currentIndex. GuessResult 0 or 1 passes CardPoint; any other value passes 0.
	 */
	public final void onCardPicked(tagGuessOneCard cardInfo)
	{
		if(cardInfo != null)
		{
			oneCardResult = cardInfo;
			guessData.ResidueChance = oneCardResult.ResidueChance;
			
			cardInfo.printStr();
			
			GuessPageItem item = pageItems.get(currentIndex - 1);
			if(cardInfo.GuessResult == 0 || cardInfo.GuessResult == 1 )
			{
				item.setCardPoint(cardInfo.CardPoint);
			}
			else
			{
				item.setCardPoint(0);
			}
		}
	}
	
	/**
	 * Ends the pending pick and writes guessContinue as false, so a reopened screen asks whether
	 * to continue. Needs oneCardResult from onCardPicked.
	 */
	public final void showResultDialog()
	{
		pendingCardPick = false;
		
		SettingStore.getInstance().putBoolean("guessContinue", false);
		
		guessData.ResidueChance = oneCardResult.ResidueChance;

		resultView.showResult(ActivityGuessCard.this, oneCardResult,
				guessData.BigPrizeName, guessData.BigPrizeIconUrl);
	}
	
	/**
	 * Clears the local state first, then sends request 332, whose reply is handled by
	 * GuessOverCallback.
	 */
	public final void restartGuess()
	{
		resetGuess("");
		endGuessing();
	}

	/**
	 * Moves the screen to the level named in the last pick reply: copies its index, chances, tip
	 * and card into guessData, shows the matching panel, scrolls to the new group and moves the
	 * guess mark from currentIndex to the new page. isShow also plays the page animation.
	 */
	public final void refreshAfterPick(boolean isShow)
	{
		SettingStore.getInstance().putBoolean("guessContinue", true);

		if(oneCardResult != null )
		{
			guessData.GuessIndex = oneCardResult.GuessIndex;
			guessData.ResidueChance = oneCardResult.ResidueChance;
			guessData.GuessTip = oneCardResult.GuessTip;
			guessData.Cards[guessData.GuessIndex - 1] = oneCardResult.CardPoint;
		}
		titleBar.setTitleRightText("可猜牌机会："+guessData.ResidueChance);
		
		// The test here is for 0, which selects the draw panel; any other value selects the card
		// pair.
		if( guessData.SetList[guessData.GuessIndex - 1] == 0 )
		{
			drawPanel.setVisibility(View.VISIBLE);
			leftCardPanel.setVisibility(View.GONE);
			rightCardPanel.setVisibility(View.GONE);
			
			drawLabel.setText("抽取JQK");
			
			String[] tip =  guessData.GuessTip.split("@%");
			leftTitleText.setText(tip[0]);
			tipText.setText(tip[1]);
		}
		else
		{
			drawPanel.setVisibility(View.GONE);

			leftCardPanel.setVisibility(View.VISIBLE);
			rightCardPanel.setVisibility(View.VISIBLE);
			
			tipText.setText(guessData.GuessTip);
		}

		// Shadows the field with the same count, SetList.length + 1.
		int pageCount = guessData.SetList.length + 1;

		pageGroupIndex = 0;
		  // Same group choice as pageForIndex: GuessIndex 7 gives group 1, and -1 gives the last
		  // group.
		  if(guessData.GuessIndex != -1)
		  {
			  pageGroupIndex =  (guessData.GuessIndex - 1)/5;
		  }
		  else
		  {
			  if(pageCount % 5 == 0)
			  {
				  pageGroupIndex = pageCount / 5 - 1;
			  }
			  else
			  {
				  pageGroupIndex = pageCount/5;
			  }
		  }

		scrollToPage(pageGroupIndex);
		
		// The mark leaves the page that was just guessed before being put on the new current page.
		pageItems.get(currentIndex - 1).hideGuessMark();

		//当前的
		GuessPageItem item = pageItems.get(guessData.GuessIndex - 1);
		item.showGuessMark();
		if(isShow)
		{
			item.playShowAnimation();
		}
	}
	
	@Override
	public final void release() {
		// Persists the pending page, unhooks from RequestManager so no further replies reach
		// onResult, sends request 209 and closes with an animation.
		super.release();

		// currentIndex is kept only while a pick is still waiting; the next card-list reply
		// compares it with GuessIndex.
		if(pendingCardPick)
		{//刚好有网络传输的请求，但返回还没回来
			SettingStore.getInstance().putInt("guessReqIndex", currentIndex);
		}
		else
		{
			SettingStore.getInstance().putInt("guessReqIndex", 0);
		}
		
		RequestManager.getInstance().removeCallback(this);
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("sid",AppConfig.nickName);
		RequestManager.getInstance().sendRequest(209, "c=ActivityUI&m=GetNoviceProc", params);
		
		ActivityNavigator.finishWithAnim(this);
	}


	/**
	 * Starts a new round at level 1 with the tip from the last pick reply, then highlights page 1
	 * since resetGuess set GuessIndex to 1.
	 */
	public final void continueGuess()
	{
    	SettingStore.getInstance().putBoolean("guessContinue", true);

		//重置一些状态
		resetGuess(oneCardResult.GuessTip);
		highlightCurrentPage();
	}
	
	/**
	 * Handles a pick reply that finishes the challenge: takes its GuessIndex, moves the mark to
	 * the last page, switches the draw panel to the claim text and opens the address form.
	 */
	public final void showBigPrizeReward() 
	{
		guessData.GuessIndex = oneCardResult.GuessIndex;
		
		pageItems.get(currentIndex - 1).hideGuessMark();
		
		// When the reply's GuessIndex is -1, pageForIndex returns the last group.
		int pageIndex = pageForIndex(guessData.GuessIndex,pageCount);
		scrollToPage(pageIndex);
		//当前的
		GuessPageItem item = pageItems.get(pageCount - 1);
		item.showGuessMark();
		
		drawPanel.setVisibility(View.VISIBLE);
		leftCardPanel.setVisibility(View.GONE);
		rightCardPanel.setVisibility(View.GONE);
		
		drawLabel.setText("点击领取");
		
		leftTitleText.setText(guessData.BigPrizeName);
		tipText.setText("恭喜您闯关成功");	
	
		openAwardAddress();
	}
	
	/**
	 * Request code 1 is matched in onActivityResult to reload the card list after a successful
	 * claim.
	 */
	public final void openAwardAddress()
	{
		//跳转页面
		ActivityNavigator.startActivityForResult(this,1, AwardAddressActivity.class, 
				new BasicNameValuePair("StartFrom","1"),
				new BasicNameValuePair("Id",""+guessData.BigPrizeId),
				new BasicNameValuePair("Type","4"),//大奖类型
				new BasicNameValuePair("Name",guessData.BigPrizeName ),
				new BasicNameValuePair("NeedBean", "1"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 1 && resultCode == RESULT_OK)//领取后刷新界面
		{
	        //正常刷新
	    	requestCardList();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_guess_card);
		
		clickListener = new GuessCardClickListener(ActivityGuessCard.this);
		
		// Registered before requestCardList so the 330 reply reaches onResult.
		RequestManager.getInstance().addCallback(this);
		
		scrollView = (MyScrollView)findViewById(R.id.scrollView);
		// Kept hidden until a card-list reply parses; onResult then shows it.
		scrollView.setVisibility(View.INVISIBLE);
		
		resources = getResources();
		titleBar = (ViewTitle)findViewById(R.id.titleBar);
		titleBar.setData(this, "猜牌高手");
		titleBar.setTitleRightText("可猜牌机会：");
		titleBar.setBackBgSelector(R.drawable.ic_white_back_sel);
		titleBar.setBgColor(R.color.white);
		
		explainText = (TextView) findViewById(R.id.guess_card_explain_content);
		
		leftCardPanel = (RelativeLayout) findViewById(R.id.rPanelLeftCard);
		rightCardPanel = 	(RelativeLayout) findViewById(R.id.rPanelRightCard);
		  
		  drawPanel = (RelativeLayout) findViewById(R.id.rPanelDrawCard);
		  drawLabel = (TextView) findViewById(R.id.tvDrawLabel);
		  
		  leftTitleText = (TextView) findViewById(R.id.tvLeftTitle);
		  tipText = (TextView) findViewById(R.id.tvTip);
		  
		  conditionText = (TextView) findViewById(R.id.guess_prize_title2);
		  bigPrizeIcon = (ImageView) findViewById(R.id.guess_prize_icon);
		  prizeNameText = (TextView) findViewById(R.id.guess_prize_title);

		  submitButton = (Button) findViewById(R.id.submit);
		  submitButton.setOnClickListener(clickListener);
		  
		  leftCardPanel.setOnClickListener(clickListener);
		  rightCardPanel.setOnClickListener(clickListener);
		  drawPanel.setOnClickListener(clickListener);

		  resultView = (GuessResultView) findViewById(R.id.include_result);
		  // Stays hidden until showResultDialog; onKeyDown checks it before closing.
		  resultView.setVisible(View.INVISIBLE);
		  
		  pageItems = new ArrayList<GuessPageItem>();
		  pageScroller = (ViewHorizontalScrollView) findViewById(R.id.guess_page_scroller);
		  pageContainer = (LinearLayout) findViewById(R.id.guess_page_container);
		  
		  scrollContainer = (RelativeLayout) findViewById(R.id.guess_scroll_container);
		  leftArrow = (ImageView) findViewById(R.id.left_arrow);
		  rightArrow = (ImageView) findViewById(R.id.right_arrow);

		  //默认隐藏箭头
		  leftArrow.setVisibility(View.INVISIBLE);
		  rightArrow.setVisibility(View.INVISIBLE);
		  
		  // Strip height follows card width: 4/15 of the screen less 60 dp, plus 10 dp. On a
		  // 1080-pixel screen where 60 dp is 180 px, cards are 900*4/15 = 240 px and the strip 270
		  // px.
		  int containerWidth = AppConfig.screenWidth - Utils.dpToPx(AppConfig.appContext, 60.0F);
		  int cardWidth = containerWidth * 4 / 15;
		  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollContainer.getLayoutParams();
		  params.height = cardWidth + Utils.dpToPx(AppConfig.appContext, 10.0F);
		  scrollContainer.setLayoutParams(params);
		  
		  // The same listener handles clicks on the panels and touches on the page scroller.
		  pageScroller.setOnTouchListener(clickListener);
		  
		  requestCardList();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is always consumed; it closes the screen only while no result view is showing, so
		// during a result it does nothing.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(resultView == null || !resultView.isShowing())
				release();
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
