/*
 * Runs a guessing round in which the player bets gold on one digit from 0 to 9. onCreate resets
 * the ten number views and the bet button and requests the round info as command 63. onResult then
 * sets the countdown, last result, rule text and whether betting is open, and starts a one-second
 * Timer with LottoTickTask while time remains. selectNumber picks a digit and submitBet sends it
 * as command 64; a successful reply deducts the stake and locks betting. selectedNumber is shared
 * by these steps, with -1 meaning no digit is chosen, and submitBet reads DM.GuessGoldInfo from
 * the earlier load.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagGuessGoldInfo;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.TimeUtil;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.DownloadSelectDialog;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class LottoActivity extends BaseActivity
  implements ResultCallback
{
  Resources resources;
  private ViewTitle titleView;
  private TextView goldText;
  TextView countdownText;
  private TextView joinCountText;
  private TextView betButton;
  private TextView ruleText;
  private TextView[] numberViews;
  private int[] numberViewIds;
  private ImageView lastResultImage;
  private LottoButtonClickListener clickListener;
  Timer timer;
  Handler handler;
  /**
   * Seconds left in the round, taken from info.Time; 0 means the round is closed.
   */
  int remainingSeconds;
  /**
   * Index into numberViews and also the digit sent as Bets; -1 means none is chosen.
   */
  private int selectedNumber = -1;

  /**
   * Opened when either gold check in submitBet fails; DownloadSelectDialog is initialised with 3.
   */
  private void showGoldNotEnough()
  {
    DownloadSelectDialog.getInstance().init(this, 3);
    DownloadSelectDialog.getInstance().show();
  }

  // Refreshes the countdown text, or shows the closed state once time is up
  static void updateCountdown(LottoActivity activity, int seconds)
  {
    if (seconds > 0)
    {
      // Seconds are converted to milliseconds for TimeUtil.formatDuration (90 becomes 90000), and
      // the result is inserted into the lotto_countdown HTML string.
      String str = TimeUtil.formatDuration(seconds * 1000);
      activity.countdownText.setText(Html.fromHtml(String.format(activity.resources.getString(R.string.lotto_countdown), str)));
    }
    else
    {
      // At zero or below the timer is cancelled, so no further ticks run and the closed text
      // stays.
      if (activity.timer != null)
        activity.timer.cancel();
      activity.countdownText.setText(Html.fromHtml(activity.resources.getString(R.string.lotto_closed)));
    }
  }

  // Disables betting after a bet has been placed
  private void lockBetting()
  {
    // Locks all ten digits and the button; the button then reads the placed text followed by
    // selectedNumber, so it must still hold the digit just bet.
    for (int i = 0; i < 10; i++)
      this.numberViews[i].setClickable(false);
    this.betButton.setClickable(false);
    this.betButton.setBackgroundColor(this.resources.getColor(R.color.lotto_bet_disabled_bg));
    this.betButton.setTextColor(this.resources.getColor(R.color.lotto_bet_disabled_text));
    this.betButton.setText(new StringBuilder(String.valueOf(this.resources.getString(R.string.lotto_bet_placed))).append(this.selectedNumber).toString());
  }

  public final void submitBet()
  {
    if (this.selectedNumber != -1)
    {
      // Both checks are strict: with GoldLimit 100, BetsGold 10 and AppConfig.pageIndex 100 the
      // first fails and the gold dialog shows, while at 101 both pass and the bet is sent.
      if (AppConfig.pageIndex > DM.GuessGoldInfo.GoldLimit)
      {
        if (AppConfig.pageIndex > DM.GuessGoldInfo.BetsGold)
        {
          startLoading();
          Map map = new HashMap<>();
          map.put("sid", AppConfig.nickName);
          map.put("Bets", new StringBuilder(String.valueOf(this.selectedNumber)).toString());
          // The reply returns to onResult as command 64.
          RequestManager.getInstance().requestInActivity(this, 64, "c=ActivityUI&m=JoinGuessGold", map);
        }
        else
        {
          showGoldNotEnough();
        }
      }
      else
      {
        showGoldNotEnough();
      }
    }
    else
    {
      ToastHelper.getInstance().showResourceText(R.string.lotto_choose_number);
    }
  }

  public final void selectNumber(int number)
  {
    // number must be 0 to 9 because it indexes numberViews. Clearing the previous selection first
    // keeps at most one digit highlighted, and the button switches to the confirm prompt.
    if (this.selectedNumber != -1)
      this.numberViews[this.selectedNumber].setSelected(false);
    this.numberViews[number].setSelected(true);
    this.selectedNumber = number;
    this.betButton.setText(R.string.lotto_confirm_bet);
  }

  @Override
  public final void onResult(int cmd, int retstatus, Object data)
  {
    switch (cmd)
    {
    case 63:
    {
      // The parsed info is kept in DM.GuessGoldInfo, which submitBet and the command 64 branch
      // read later.
      DM.GuessGoldInfo = Utils.fromJson((JSONObject) data, tagGuessGoldInfo.class);
      tagGuessGoldInfo info = DM.GuessGoldInfo;
      if (info != null)
      {
        this.titleView.setTitleRightText(new StringBuilder(String.valueOf(this.resources.getString(R.string.lotto_last_number)))
            .append(info.LastLty.LResult).toString());
        this.lastResultImage.setClickable(true);
        // The last round counts as won only when a bet was placed (LBets not -1) and it equals
        // LResult.
        if (info.LastLty.LBets != -1 && info.LastLty.LBets == info.LastLty.LResult)
          this.lastResultImage.setImageResource(R.drawable.lotto_result_win);
        else
          this.lastResultImage.setImageResource(R.drawable.lotto_result_lose);
        this.goldText.setText(new StringBuilder(String.valueOf(info.Gold)).toString());
        this.remainingSeconds = info.Time;
        if (this.remainingSeconds == 0)
        {
          // betting round is closed
          this.countdownText.setText(Html.fromHtml(this.resources.getString(R.string.lotto_closed)));
          this.betButton.setClickable(false);
          for (int v = 0; v < 10; v++)
            this.numberViews[v].setClickable(false);
          this.betButton.setTextColor(this.resources.getColor(R.color.lotto_bet_disabled_text));
          this.betButton.setBackgroundColor(this.resources.getColor(R.color.lotto_bet_disabled_bg));
          // Bets -1 means no bet this round; otherwise the bet digit is highlighted, and the
          // placed text is set after selectNumber because selectNumber overwrites the button text.
          if (info.Bets == -1)
          {
            this.betButton.setText(R.string.lotto_no_bet);
          }
          else
          {
            selectNumber(info.Bets);
            this.betButton.setText(new StringBuilder(String.valueOf(this.resources.getString(R.string.lotto_bet_placed))).append(info.Bets)
                .toString());
          }
        }
        else
        {
          String str = TimeUtil.formatDuration(this.remainingSeconds * 1000);
          this.countdownText.setText(Html.fromHtml(String.format(this.resources.getString(R.string.lotto_countdown), str)));
          // Cancelling any earlier timer keeps a reload from running two tick tasks; the new task
          // runs at once and then every 1000 ms.
          if (this.timer != null)
            this.timer.cancel();
          this.timer = new Timer();
          this.timer.schedule(new LottoTickTask(this), 0L, 1000L);
          if (info.Bets == -1)
          {
            // No bet yet: every digit and the button become clickable and unselected.
            this.selectedNumber = -1;
            this.betButton.setClickable(true);
            for (int t = 0; t < 10; t++)
            {
              this.numberViews[t].setSelected(false);
              this.numberViews[t].setClickable(true);
            }
            this.betButton.setTextColor(this.resources.getColor(R.color.white));
            this.betButton.setBackgroundResource(R.drawable.btn_orange_bg);
            this.betButton.setText(R.string.lotto_choose_number);
          }
          else
          {
            // Bet already placed: all digits are cleared and locked, then selectNumber highlights
            // only the bet digit before the placed text replaces its prompt.
            this.betButton.setClickable(false);
            for (int u = 0; u < 10; u++)
            {
              this.numberViews[u].setSelected(false);
              this.numberViews[u].setClickable(false);
            }
            this.selectedNumber = info.Bets;
            selectNumber(info.Bets);
            this.betButton.setTextColor(this.resources.getColor(R.color.lotto_bet_disabled_text));
            this.betButton.setBackgroundColor(this.resources.getColor(R.color.lotto_bet_disabled_bg));
            this.betButton.setText(new StringBuilder(String.valueOf(this.resources.getString(R.string.lotto_bet_placed))).append(info.Bets)
                .toString());
          }
        }
        // Join count and rule text are filled whether the round is open or closed; the rule format
        // takes GoldLimit first, then BetsGold.
        this.joinCountText.setText(new StringBuilder(String.valueOf(info.Num)).append(this.resources.getString(R.string.lotto_join_count)).toString());
        this.ruleText.setText(String.format(this.resources.getString(R.string.lotto_rule), Integer.valueOf(info.GoldLimit),
            Integer.valueOf(info.BetsGold)));
      }
      break;
    }
    case 64:
      if (data != null)
      {
        JSONObject object = (JSONObject) data;
        // Status 1 means accepted, and the stake is subtracted locally: 150 with BetsGold 10
        // leaves 140. The count shown is Num + 1, while DM.GuessGoldInfo.Num itself is unchanged.
        // Any other status shows the reply's message as a toast.
        if (object.optInt("status") == 1)
        {
          AppConfig.pageIndex -= DM.GuessGoldInfo.BetsGold;
          this.joinCountText.setText(new StringBuilder(String.valueOf(DM.GuessGoldInfo.Num + 1))
              .append(this.resources.getString(R.string.lotto_join_count)).toString());
          lockBetting();
          break;
        }
        ToastHelper.getInstance().showTextWithDuration(object.optString("message"), 0);
      }
      break;
    default:
      break;
    }
  }

  public final void showLastResult(tagGuessGoldInfo.tagLastLtyInfo info)
  {
    // Null info shows nothing; with no bet last round (LBets -1), the bet and won-gold fields show
    // a dash.
    if (info != null)
    {
      DialogController dialog = new DialogController(this);
      dialog.configure(2, 2, new LottoDialogCallback(this, dialog));
      dialog.setMessage(String.format(this.resources.getString(R.string.lotto_last_detail), new StringBuilder(String.valueOf(info.LResult)).toString(),
          info.LBets == -1 ? "-" : new StringBuilder(String.valueOf(info.LBets)).toString(),
          new StringBuilder(String.valueOf(info.LGold)).toString(),
          new StringBuilder(String.valueOf(info.LNum)).toString(),
          info.LBets == -1 ? "-" : new StringBuilder(String.valueOf(info.LWinGold)).toString()));
      dialog.show();
    }
  }

  @Override
  public final void onTitleBackClick()
  {
    // Cancelling the timer first stops further ticks before the callbacks are removed and the
    // activity finishes.
    if (this.timer != null)
      this.timer.cancel();
    ActivityRequestStack.getInstance().removeForActivity(this);
    RequestManager.getInstance().removeCallback(this);
    ActivityNavigator.finishWithAnim(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lotto);
    RequestManager.getInstance().addCallback(this);
    this.resources = getResources();
    this.clickListener = new LottoButtonClickListener(this);
    this.titleView = ((ViewTitle) findViewById(R.id.title));
    this.titleView.setData(this, R.string.lotto_title);
    this.titleView.setTitleRightText(R.string.lotto_last_number);
    this.goldText = ((TextView) findViewById(R.id.lotto_gold_text));
    this.countdownText = ((TextView) findViewById(R.id.lotto_countdown_text));
    this.joinCountText = ((TextView) findViewById(R.id.lotto_join_count_text));
    this.betButton = ((TextView) findViewById(R.id.lotto_bet_button));
    this.ruleText = ((TextView) findViewById(R.id.rule_text));
    this.lastResultImage = ((ImageView) findViewById(R.id.lotto_last_result));
    this.numberViewIds = new int[] { R.id.lotto_num_0, R.id.lotto_num_1, R.id.lotto_num_2, R.id.lotto_num_3, R.id.lotto_num_4, R.id.lotto_num_5, R.id.lotto_num_6, R.id.lotto_num_7, R.id.lotto_num_8, R.id.lotto_num_9 };
    this.numberViews = new TextView[10];
    for (int k1 = 0; k1 < 10; k1++)
    {
      this.numberViews[k1] = ((TextView) findViewById(this.numberViewIds[k1]));
      this.numberViews[k1].setOnClickListener(this.clickListener);
    }
    this.betButton.setOnClickListener(this.clickListener);
    // The bet button and last-result image stay unclickable until the command 63 reply enables
    // them.
    this.betButton.setClickable(false);
    this.lastResultImage.setOnClickListener(this.clickListener);
    this.lastResultImage.setClickable(false);
    this.goldText.setText("");
    this.countdownText.setText("");
    this.joinCountText.setText("");
    for (int k2 = 0; k2 < 10; k2++)
      this.numberViews[k2].setSelected(false);
    this.betButton.setText(R.string.lotto_choose_number);
    this.betButton.setBackgroundResource(R.drawable.btn_orange_bg);
    // Placeholder rule text with zero amounts until the real limits arrive.
    this.ruleText.setText(String.format(this.resources.getString(R.string.lotto_rule), Integer.valueOf(0), Integer.valueOf(0)));
    startLoading();
    Map map = new HashMap<>();
    map.put("sid", AppConfig.nickName);
    // Sent after the views are reset; the reply fills them in through onResult.
    RequestManager.getInstance().requestInActivity(this, 63, "c=ActivityUI&m=GetGuessGoldInfo", map);
    this.handler = new LottoHandler(this);
  }

  @Override
  protected void onDestroy()
  {
    // The timer is cancelled here as well, so its task does not outlive the activity when it is
    // destroyed without the back path.
    if (this.timer != null)
      this.timer.cancel();
    ActivityRequestStack.getInstance().removeForActivity(this);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    // Key code 4 is KEYCODE_BACK; it goes through onTitleBackClick so the timer and callbacks are
    // cleared.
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
