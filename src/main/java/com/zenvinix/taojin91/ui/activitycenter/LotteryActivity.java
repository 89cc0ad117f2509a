/*
 * Runs a twelve-slot prize wheel. onCreate binds the twelve prize and mask image views and
 * requests the lottery info as command 61, and onResult fills in the chance count, rule text,
 * prize images and won-prize list. Pressing start goes through startLottery. With no chances left
 * it shows a dialog; otherwise it starts a LotteryAnimThread and sends the join request through a
 * JoinLotteryCallback. onJoinLotteryResult maps the returned prize id to a slot and tells the
 * thread where to stop, and showJoinResult updates chances and result text. The fields hasChances,
 * prizeIndex and animThread carry state between these steps.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagJoinLotteryInfo;
import com.zenvinix.taojin91.data.tagLettoryInfo;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.BitmapCache;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.DownloadSelectDialog;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LotteryActivity extends BaseActivity implements ResultCallback
{
  ViewTitle titleView;
  private int[] prizeImageIds;
  private int[] prizeMaskIds;
  ImageView[] prizeImages;
  ImageView[] prizeMasks;
  LinearLayout startButton;
  TextView startText;
  TextView resultText;
  private TextView infoText;
  private LinearLayout wonPrizesLayout;
  private LayoutInflater inflater;
  Handler handler;
  LotteryAnimThread animThread;
  /**
   * Slot 0 to 11 where the wheel last stopped; the next spin starts from it, and
   * onJoinLotteryResult overwrites it with the matched slot.
   */
  int prizeIndex;
  Resources resources;
  /**
   * Set from the chance count after each load or draw; when false, startLottery opens a dialog
   * instead of spinning.
   */
  boolean hasChances;
  boolean drawing;
  /**
   * Starts true and becomes false only when onResult fills the screen without an exception.
   */
  boolean loadFailed = true;
  /**
   * Passed to ImageLoader for prize images missing from BitmapCache, together with the slot index
   * of each request.
   */
  ImageLoadCallback imageCallback = new LotteryImageCallback(this);

  /**
   * Shows the loading state and sends command 61 with the nickname as sid; the reply arrives in
   * onResult. It is called from onCreate and again from onActivityResult.
   */
  final void loadLotteryInfo()
  {
    startLoading();
    Map map = new HashMap<>();
    map.put("sid", AppConfig.nickName);
    RequestManager.getInstance().requestInActivityForced(this, 61, "c=ActivityUI&m=GetLotteryInfo", map);
  }

  // Shows the outcome of a draw and updates the remaining chances
  static void showJoinResult(LotteryActivity activity, tagJoinLotteryInfo info)
  {
    activity.stopLoading();
    if (info != null)
    {
      // The count shown is FNum + MNum; for example, FNum 2 and MNum 1 give the chances text
      // followed by 3, and hasChances becomes true.
      String s = new StringBuilder(String.valueOf(activity.resources.getString(R.string.lottery_chances_left)))
          .append(info.FNum + info.MNum).toString();
      activity.titleView.setTitleRightText(s);
      activity.startText.setText(R.string.lottery_start);
      if (info.FNum + info.MNum > 0)
        activity.hasChances = true;
      else
        activity.hasChances = false;
      // Types 0 and 3 set fixed texts, type 1 names the award and adds it to the won list, and
      // type 2 shows gold; any other type leaves the drawing text in place.
      switch (info.LoPrizes.Type)
      {
      case 0:
        activity.resultText.setText("\u8fd0\u6c14\u592a\u5dee\uff0c\u518d\u6765\u4e00\u6b21\u5427");
        break;
      case 1:
      {
        activity.resultText.setText(new StringBuilder(String.valueOf(activity.resources.getString(R.string.lottery_congrats)))
            .append(" ").append(info.LoPrizes.AwardName).toString());
        // The award joins the cached prize list only when that list exists, but its view is added
        // either way, and a one-item list makes addPrizeViews put it at the top.
        if (DM.LettoryData.LoPrizes != null)
          DM.LettoryData.LoPrizes.add(info.LoPrizes);
        List<tagLettoryInfo.tagLoPrizesInfo> list = new ArrayList<>();
        list.add(info.LoPrizes);
        activity.addPrizeViews(list);
        break;
      }
      case 2:
        // Gold is added to AppConfig.pageIndex only when positive; with Gold 0 the result text
        // keeps the drawing text set in startLottery.
        if (info.LoPrizes.Gold > 0)
        {
          AppConfig.pageIndex += info.LoPrizes.Gold;
          activity.resultText.setText(new StringBuilder(String.valueOf(activity.resources.getString(R.string.lottery_congrats)))
              .append(" ").append(info.LoPrizes.Gold).append(activity.resources.getString(R.string.gold_unit))
              .toString());
        }
        break;
      case 3:
        activity.resultText.setText(new StringBuilder(String.valueOf(activity.resources.getString(R.string.lottery_congrats)))
            .append(" \u518d\u6765\u4e00\u6b21").toString());
        break;
      default:
        break;
      }
    }
  }

  /**
   * Inflates one won_prize_item per entry, with the award name and a PrizeDetailClickListener
   * bound to that entry; a null list adds nothing. On a load with exactly one prize, inserting at
   * 0 into the emptied layout gives the same result as appending.
   */
  private void addPrizeViews(List<tagLettoryInfo.tagLoPrizesInfo> list)
  {
    if (list != null)
    {
      int size = list.size();
      for (int i = 0; i < size; i++)
      {
        tagLettoryInfo.tagLoPrizesInfo info = list.get(i);
        View view = this.inflater.inflate(R.layout.won_prize_item, null);
        TextView titleText = (TextView) view.findViewById(R.id.won_prize_title);
        Button button = (Button) view.findViewById(R.id.won_prize_button);
        titleText.setText(new StringBuilder(String.valueOf(this.resources.getString(R.string.lottery_congrats))).append(" \"")
            .append(info.AwardName).append("\"").toString());
        button.setOnClickListener(new PrizeDetailClickListener(this, info));
        // a full list is appended in order, a single new prize goes on top
        if (size > 1)
          this.wonPrizesLayout.addView(view);
        else
          this.wonPrizesLayout.addView(view, 0);
      }
    }
  }

  static void resetPrizeIndex(LotteryActivity activity)
  {
    // The next spin started by startLottery begins from slot 0.
    activity.prizeIndex = 0;
  }

  // Starts the spinning animation and asks the server for the draw result
  static void startLottery(LotteryActivity activity)
  {
    // Without chances no animation or request starts; DownloadSelectDialog is initialised with 1
    // and shown.
    if (!activity.hasChances)
    {
      DownloadSelectDialog.getInstance().init(activity, 1);
      DownloadSelectDialog.getInstance().show();
    }
    else
    {
      activity.startText.setText(R.string.lottery_drawing);
      activity.resultText.setText(R.string.lottery_drawing);
      // A new thread is created for each spin, started from the slot of the previous result so the
      // wheel continues from where it stopped.
      activity.animThread = new LotteryAnimThread(activity);
      activity.animThread.setRunning(true);
      activity.animThread.setStartIndex(activity.prizeIndex);
      activity.animThread.start();
      activity.startLoading();
      Map map = new HashMap<>();
      map.put("sid", AppConfig.nickName);
      // The current time in milliseconds is sent as text along with the sid.
      map.put("time", new StringBuilder(String.valueOf(System.currentTimeMillis())).toString());
      // The reply goes to JoinLotteryCallback rather than onResult, which handles only command 61.
      RequestManager.getInstance().sendRequestWithCallback(62, "c=ActivityUI&m=JoinLottery1", map, new JoinLotteryCallback(activity));
    }
  }

  @Override
  public final void onResult(int cmd, int retstatus, Object data)
  {
    int i2 = 0;
    switch (cmd)
    {
    case 61:
    {
      // The parsed info is stored in DM.LettoryData, which onJoinLotteryResult later reads to
      // match prize ids to slots.
      DM.LettoryData = Utils.fromJson((JSONObject) data, tagLettoryInfo.class);
      tagLettoryInfo info = DM.LettoryData;
      if (info != null)
      {
        try
        {
          // Here the count is FNum + MNum_ed, whereas showJoinResult adds FNum + MNum.
          String s = new StringBuilder(String.valueOf(this.resources.getString(R.string.lottery_chances_left)))
              .append(info.FNum + info.MNum_ed).toString();
          this.titleView.setTitleRightText(s);
          this.infoText.setText(info.LotteryInfo);
          this.startButton.setBackgroundResource(R.drawable.btn_orange_bg);
          this.startButton.setClickable(true);
          this.startText.setText(R.string.lottery_start);
          if (info.FNum + info.MNum_ed > 0)
            this.hasChances = true;
          else
            this.hasChances = false;
          // Needs at least twelve prizes, because fewer makes get throw, which the catch below
          // turns into the retry dialog. Only URLs containing http are loaded; a cached bitmap is
          // set directly, otherwise ImageLoader fetches it with slot i2 so the callback can find
          // the right view.
          for (; i2 < 12; i2++)
          {
            tagLettoryInfo.tagPrizesInfo prizeInfo = info.Prizes.get(i2);
            if (prizeInfo.Pic != null && prizeInfo.Pic.Url != null && prizeInfo.Pic.Url.indexOf("http") != -1)
            {
              Bitmap bitmap = BitmapCache.getInstance().getBitmap(prizeInfo.Pic.Url, 116);
              if (bitmap != null)
                this.prizeImages[i2].setImageBitmap(bitmap);
              else
                ImageLoader.getInstance().loadImage(116, prizeInfo.Pic.Url, 0, i2, this.imageCallback);
            }
          }
          // Clearing first means a reload after onActivityResult rebuilds the won list instead of
          // duplicating it.
          this.wonPrizesLayout.removeAllViews();
          addPrizeViews(info.LoPrizes);
          this.loadFailed = false;
        }
        catch (Exception e)
        {
          // Any failure while filling marks loadFailed, keeps the button clickable and shows a
          // dialog whose choice LotteryDialogCallback handles.
          this.loadFailed = true;
          this.startButton.setClickable(true);
          DialogController dialog = new DialogController(this);
          dialog.configure(5, 1, new LotteryDialogCallback(this, dialog));
          dialog.show();
        }
      }
      break;
    }
    default:
      break;
    }
  }

  // Stops the animation on the prize the server picked
  public final void onJoinLotteryResult(Object data)
  {
    // The draw result is kept in DM.JoinLettory; if it failed to parse or no spin is running, the
    // wheel is not told to stop.
    DM.JoinLettory = Utils.fromJson((JSONObject) data, tagJoinLotteryInfo.class);
    if (DM.JoinLettory != null && this.animThread != null)
    {
      int intValue = Integer.valueOf(DM.JoinLettory.LoPrizes.Id);
      // Searches the twelve loaded slots for the returned prize id. If none matches, prizeIndex
      // keeps its previous slot and the wheel stops there; a returned Id equal to that of
      // Prizes.get(4) stops on slot 4.
      for (int i = 0; i < 12; i++)
      {
        if (Integer.valueOf(DM.LettoryData.Prizes.get(i).Id).intValue() == intValue)
        {
          this.prizeIndex = i;
          break;
        }
      }
      this.animThread.stopAt(this.prizeIndex);
    }
  }

  @Override
  public final void onTitleBackClick()
  {
    // Detaches from pending requests and callbacks so late replies do not reach this screen, and
    // interrupts any running spin.
    ActivityRequestStack.getInstance().removeForActivity(this);
    RequestManager.getInstance().removeCallback(this);
    if (this.animThread != null)
      this.animThread.interrupt();
    Map map = new HashMap<>();
    map.put("sid", AppConfig.nickName);
    // Command 209 is sent without a callback just before the activity finishes.
    RequestManager.getInstance().sendRequest(209, "c=ActivityUI&m=GetNoviceProc", map);
    ActivityNavigator.finishWithAnim(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    // Request code 1 with RESULT_OK (-1) reloads the lottery info so chances and prizes are fresh.
    if (requestCode == 1 && resultCode == -1)
      loadLotteryInfo();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lottery);
    // Registered before any request, so the command 61 reply from loadLotteryInfo reaches
    // onResult.
    RequestManager.getInstance().addCallback(this);
    this.resources = getResources();
    this.handler = new Handler();
    this.titleView = ((ViewTitle) findViewById(R.id.title));
    this.prizeImageIds = new int[] {
      R.id.lottery_prize_1, R.id.lottery_prize_2, R.id.lottery_prize_3, R.id.lottery_prize_4, R.id.lottery_prize_5, R.id.lottery_prize_6, R.id.lottery_prize_7, R.id.lottery_prize_8, R.id.lottery_prize_9, R.id.lottery_prize_10, R.id.lottery_prize_11, R.id.lottery_prize_12
    };
    this.prizeMaskIds = new int[] {
      R.id.lottery_mask_1, R.id.lottery_mask_2, R.id.lottery_mask_3, R.id.lottery_mask_4, R.id.lottery_mask_5, R.id.lottery_mask_6, R.id.lottery_mask_7, R.id.lottery_mask_8, R.id.lottery_mask_9, R.id.lottery_mask_10, R.id.lottery_mask_11, R.id.lottery_mask_12
    };
    // Index i of prizeImages and prizeMasks is the same slot as Prizes.get(i) in the loaded data
    // and in onJoinLotteryResult.
    this.prizeImages = new ImageView[12];
    this.prizeMasks = new ImageView[12];
    for (int vidx = 0; vidx < 12; vidx++)
    {
      this.prizeImages[vidx] = ((ImageView) findViewById(this.prizeImageIds[vidx]));
      this.prizeMasks[vidx] = ((ImageView) findViewById(this.prizeMaskIds[vidx]));
    }
    this.startButton = ((LinearLayout) findViewById(R.id.lottery_start_button));
    this.startText = ((TextView) findViewById(R.id.lottery_start_text));
    this.startText.getPaint().setFakeBoldText(true);
    this.resultText = ((TextView) findViewById(R.id.lottery_result_text));
    this.infoText = ((TextView) findViewById(R.id.rule_text));
    this.wonPrizesLayout = ((LinearLayout) findViewById(R.id.won_prizes_layout));
    this.inflater = LayoutInflater.from(this);
    this.titleView.setData(this, R.string.lottery_title);
    // Until the load finishes, the title shows the label without a count.
    this.titleView.setTitleRightText(R.string.lottery_chances_left);
    this.titleView.setBackBgSelector(R.drawable.lottery_title_back_bg);
    this.titleView.setBgColor(R.color.lottery_title_bg);
    this.resultText.setText(R.string.lottery_good_luck);
    this.startText.setText(R.string.lottery_start);
    this.startButton.setBackgroundResource(R.drawable.btn_orange_bg);
    this.startButton.setOnClickListener(new LotteryStartClickListener(this));
    // Replaces the plain Handler created above.
    this.handler = new LotteryHandler(this);
    loadLotteryInfo();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    // Key code 4 is KEYCODE_BACK; it takes the title back-button path so the thread and callbacks
    // are cleaned up before finishing.
    if (keyCode == 4)
    {
      onTitleBackClick();
      handled = true;
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }
}
