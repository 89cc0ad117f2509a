/*
 * Runs a scratch-card screen. onCreate registers with RequestManager, puts a placeholder result
 * under the cover and asks for scratch info with request 65. onResult fills the six prize labels
 * and the remaining count in the title, and when a winning slot is known it draws that slot under
 * the cover. When ScratchArea reports enough of the cover cleared it calls joinScratch, which
 * posts request 66 whose answer goes through ScratchRequestCallback to onJoinScratchResult, and
 * that re-enables the button. The scratch area's touch listener is replaced at each of these
 * steps, and back undoes the registration made in onCreate.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagJoinScratch;
import com.zenvinix.taojin91.data.tagScratchInfo;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScratchActivity extends BaseActivity implements ResultCallback {
    /**
     * String resources for the six prize positions; index n is shown for SWin n+1, so valid
     * indexes run from 0 to 5.
     */
    private int[] prizeIds = new int[]{R.string.ordinal_value_1, R.string.ordinal_value_2,
            R.string.ordinal_value_3, R.string.ordinal_value_4, R.string.ordinal_value_5, R.string.ordinal_value_6};
    TextView scratchButton;
    ViewTitle titleView;
    ScratchArea scratchArea;
    long startTime;
    Resources resources;
    private TextView[] prizeViews;
    private LinearLayout prizeLayout;
    private TextView tipText;

    /**
     * Parses the join answer into DM.JoinScratch; a null parse skips the toast and title update,
     * but the button below is still re-enabled, so another try is always offered.
     */
    void onJoinScratchResult(Object obj) { //刮奖结果处理
        DM.JoinScratch = Utils.fromJson((JSONObject) obj, tagJoinScratch.class);
        if (DM.JoinScratch != null) {
            // A Gold of zero means nothing was won: no toast and nothing added to
            // AppConfig.pageIndex.
            if (DM.JoinScratch.Gold != 0) {
                AppConfig.pageIndex += DM.JoinScratch.Gold;
                String goldText = String.format(BitmapLoader.getInstance().getStringById(R.string.gold_format),
                        DM.JoinScratch.Gold);
                ToastHelper.getInstance().showTextWithDuration("恭喜获得" + goldText, Toast.LENGTH_SHORT);
            }
            // The title shows the count left after this join, e.g. the times-left text followed by
            // 2 when SNum is 2.
            titleView.setTitleRightText(resources.getString(R.string.scratch_times_left)
                    + DM.JoinScratch.SNum);
        }
        // Undoes the disabled grey look that showScratchResult set.
        scratchButton.setClickable(true);
        scratchButton.setText(R.string.scratch_again);
        scratchButton.setTextColor(getResources().getColor(R.color.scratch_button_text));
        scratchButton.setBackgroundResource(R.drawable.scratch_button_bg);
    }

    void showNoChanceDialog() { //无刮奖次数时提示邀请好友
        DialogController dialog = new DialogController(this);
        // The dialog's button presses go to InviteDialogListener, which is given the dialog
        // itself.
        dialog.configure(1, 8, new InviteDialogListener(this, dialog));
        dialog.setTitle("暂无可刮奖次数");
        dialog.setMessage("可通过邀请好友获取更多刮奖次数；\n邀请一个有效用户奖励一次刮奖机会；\n中奖概率100%，是否立即邀请好友？");
        dialog.setFirstButtonText("算了");
        dialog.setSecondButtonText("去邀请好友");
        dialog.show();
    }

    public final void joinScratch() { //加入刮奖

        // Installed before the request is sent, so the block listener handles touches on the area
        // while the join answer is pending.
        scratchArea.setOnTouchListener(new ScratchBlockTouchListener(this));

        Map<String, String> postValues = new HashMap<String, String>();
        postValues.put("sid", AppConfig.nickName);
        // The abc value is a random integer from 0 to 999: Math.random() is below 1, times 1000,
        // then truncated.
        postValues.put("abc", (int) (Math.random() * 1000) + "");
        // This answer is delivered through ScratchRequestCallback, not through onResult.
        RequestManager.getInstance().sendRequestWithCallback(66,
                "c=ActivityUI&m=JoinScratch", postValues, new ScratchRequestCallback(this));
    }

    /**
     * Draws a fresh cover over the text of prizeIds[prizeIndex], then greys out and disables the
     * button until a join answer re-enables it; a prizeIndex outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void showScratchResult(int prizeIndex) {
        scratchArea.resetCover(prizeIds[prizeIndex]);
        scratchButton.setClickable(false);
        scratchButton.setText(R.string.scratch_end);
        scratchButton.setTextColor(getResources().getColor(R.color.gray_textD));
        scratchButton.setBackgroundColor(getResources().getColor(R.color.gray_clickable));
    }

    @Override
    public final void onResult(int what, int arg1, Object obj) {
        switch (what) {
            case 65: {
                DM.ScratchInfo = Utils.fromJson((JSONObject) obj,
                        tagScratchInfo.class);
                if (DM.ScratchInfo != null) {
                    tagScratchInfo scratchInfo = DM.ScratchInfo;
                    // With no listener set, touches go straight to ScratchArea.onTouchEvent, so
                    // scratching is possible once info has loaded.
                    scratchArea.setOnTouchListener(null);
                    titleView.setTitleRightText(resources.getString(R.string
                            .scratch_times_left)
                            + scratchInfo.SNum);
                    // Num 1 to 6 maps to prizeViews[Num-1]; the first prize with a matching Num is
                    // used, Num values outside 1 to 6 are ignored, and a position with no match
                    // keeps the empty text set in onCreate.
                    for (int i = 1; i < 7; i++) {
                        for (tagScratchInfo.SPrizesInfo sPrizesInfo : scratchInfo.SPrizes) {
                            if (sPrizesInfo.Num == i) {
                                prizeViews[i - 1].setText(sPrizesInfo.Gold + "");
                                break;
                            }
                        }
                    }
                    // With chances left and SWin in 1 to 6 that slot goes under the cover, e.g.
                    // SWin 3 shows prizeIds[2]; with no chances left the throttled listener takes
                    // the touches instead.
                    if (scratchInfo.SNum > 0) {
                        if (scratchInfo.SWin > 0 && scratchInfo.SWin < 7) {
                            showScratchResult(scratchInfo.SWin - 1);
                        }
                    } else {
                        scratchArea.setOnTouchListener(new ScratchThrottledTouchListener(this));
                    }
                }

            }
            break;
        }
    }

    @Override
    public final void onTitleBackClick() {
        // Drops this screen's pending requests and the callback registration from onCreate before
        // finishing.
        ActivityRequestStack.getInstance().removeForActivity(this);
        RequestManager.getInstance().removeCallback(this);
        ActivityNavigator.finishWithAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratch_win_main);
        // Registered here and removed again in onTitleBackClick.
        RequestManager.getInstance().addCallback(this);
        resources = getResources();

        titleView = (ViewTitle) findViewById(R.id.main_title);
        prizeViews = new TextView[]{(TextView) findViewById(R.id.ordinal_left_1),
                (TextView) findViewById(R.id.ordinal_left_2),
                (TextView) findViewById(R.id.ordinal_left_3),
                (TextView) findViewById(R.id.ordinal_left_4),
                (TextView) findViewById(R.id.ordinal_left_5),
                (TextView) findViewById(R.id.ordinal_left_6)};

        scratchArea = (ScratchArea) findViewById(R.id.scratch_area);
        scratchArea.setActivity(this);
        scratchButton = (TextView) findViewById(R.id.content_right);
        prizeLayout = (LinearLayout) findViewById(R.id.prize_layout);
        tipText = (TextView) findViewById(R.id.info);

        scratchButton.setOnClickListener(new ScratchButtonClickListener(this));
        // Starts with prize index 5 under a fresh cover and the button disabled, until the info
        // answer arrives.
        showScratchResult(5);
        scratchArea.setOnTouchListener(new ScratchBlockTouchListener(this));

        titleView.setData(this, R.string.scratch);
        titleView.setTitleRightText(R.string.scratch_times_left);
        titleView.setBackBgSelector(R.drawable.v2_title_back_selector);
        titleView.setBgColor(R.color.gray_bg);

        // The labels stay blank until onResult fills them.
        for (int i = 0; i < 6; i ++) {
            prizeViews[i].setText("");
        }
        prizeLayout.setVisibility(View.VISIBLE);
        tipText.setText(R.string.scratch_info);

        requestScratchInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back is always consumed and sent through onTitleBackClick so the cleanup runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleBackClick();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * Shows loading and requests scratch info with id 65, which is the case onResult handles.
     */
    final void requestScratchInfo() {
        startLoading();
        Map<String, String> postValues = new HashMap<String, String>();
        postValues.put("sid", AppConfig.nickName);
        RequestManager.getInstance().requestInActivityForced(this,
                65, "c=ActivityUI&m=GetScratchInfo", postValues);
    }
}
