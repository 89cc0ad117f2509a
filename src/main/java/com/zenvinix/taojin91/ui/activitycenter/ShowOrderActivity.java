/*
 * Lets the user write a post with text and up to three pictures, then submit it. onCreate shows
 * gold amounts, hides the form and sends request 334; onResult then reveals the form, shows an
 * info dialog and sets showAtyFlag and the agree row from SelectStatus. Tapping a picture slot
 * runs showPicOptionDialog and startPicSelect, and onActivityResult forwards camera or gallery
 * results to PicSelectHelper. The three cropImages slots are read by collectPicPaths, the submit
 * and the back check. onTitleHelpClick validates and uploads as request 55, and onSubmitResult
 * builds the posted entry, broadcasts it and finishes.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.data.tagShowOrderData;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropOptions;
import com.zenvinix.taojin91.ui.crop.CropResult;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.PicSelectHelper;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShowOrderActivity extends BaseActivity implements ResultCallback {
    private ViewTitle titleView;
    ImageView[] picViews;
    ImageView picIcon;
    EditText contentEdit;
    private TextView goldText;
    /**
     * One object serves both as click listener for the three picture slots and as text watcher for
     * the content field.
     */
    private CommentTextWatcher picClickListener;
    PicSelectHelper cropHelper;
    /**
     * Three slots matching picViews by index; only slots with status 1 count as pictures.
     */
    CropResult[] cropImages; //裁剪图片
    /**
     * A reused list that collectPicPaths clears and refills.
     */
    private List<String> picPaths; //要添加的图片
    private Resources resources;
    private RelativeLayout agreeLayout;
    private ScrollView scrollView;
    /**
     * Text taken by the last submit or back check; onSubmitResult copies it into the posted entry.
     */
    String content = null;

    /**
     * Seconds since the epoch of the first submit attempt; 0 until then, and kept unchanged for
     * later attempts.
     */
    private long tokenTime;
    /**
     * Sent as AtyShow and copied to IsJiang; it starts true and is cleared only when the 334
     * answer has SelectStatus 0.
     */
    boolean showAtyFlag = true;

    /**
     * A slot that holds a status-1 picture gets the dialog with OrderItemDialogCallback; an empty
     * slot gets the one with OrderItemPickCallback; both callbacks receive the slot index.
     */
    void showPicOptionDialog(int index) { //已有图片与空位显示不同的选项
        if (cropImages[index] != null && cropImages[index].status == 1) {
            DialogController dialog = new DialogController(this);
            dialog.resetSelection();
            dialog.configure(6, 4, new OrderItemDialogCallback(this, dialog, index));
            dialog.setOutsideTouchEnabled(true);
            dialog.show();
        } else {
            DialogController dialog = new DialogController(this);
            dialog.resetSelection();
            dialog.configure(6, 1, new OrderItemPickCallback(this, dialog, index));
            dialog.setOutsideTouchEnabled(true);
            dialog.show();
        }
    }

    void startPicSelect(int index, int source) { //source: 0 拍照, 1 相册
        // Created on first use and reused, so onActivityResult can forward results only after
        // startPicSelect has run once.
        if (cropHelper == null) {
            cropHelper = new PicSelectHelper(this);
        }
        CropOptions options = new CropOptions();
        options.requestId = index;
        options.maxSize = 600;
        options.saveFileName = PicSelectHelper.createTempFileName();
        options.needCrop = false;
        cropHelper.setCallbacks(options, new PicUploadCallback(this));
        // Sources other than 0 and 1 still set the options and callback but open nothing.
        switch (source) {
            case 0:
                cropHelper.openCamera();
                break;
            case 1:
                cropHelper.openGallery();
                break;
            default:
                break;
        }
    }

    /**
     * On a null answer it only hides the spinner and closes; otherwise it shows a success toast,
     * builds an entry from the submitted text and the status-1 slots, and sends it to the
     * RequestManager callbacks under id 55 before closing.
     */
    void onSubmitResult(JSONObject result) { //晒单提交结果
        hideSpinner();
        if (result != null) {
            String successText = BitmapLoader.getInstance().getStringById(R.string.order_submit_success);
            ToastHelper.getInstance().showTextWithIcon(successText, 0, R.drawable.toast_success_icon);
            int id = result.optInt("id");
            String time = result.optString("time");
            tagShowOrderData.tagOrderDetail detail = new tagShowOrderData.tagOrderDetail();
            detail.ShId = id;
            detail.Status = 1;
            detail.Content = content;
            detail.Pic = new ArrayList<Pic>();
            // Only filled slots are added, in slot order, with the size taken from each slot's
            // bitmap.
            for (int i = 0; i < 3; i++) {
                if (cropImages[i] != null && cropImages[i].status == 1) {
                    Pic pic = new Pic();
                    pic.Url = "http" + cropImages[i].path + ".jpg";
                    pic.Height = cropImages[i].bitmap.getHeight();
                    pic.Width = cropImages[i].bitmap.getWidth();
                    detail.Pic.add(pic);
                }
            }
            detail.UserNickName = AppConfig.channelName;
            detail.UserId = AppConfig.userPassword;
            detail.UserPic = AppConfig.deviceId;
            detail.Time = time;
            // IsJiang mirrors the AtyShow value that was posted.
            if (showAtyFlag) {
                detail.IsJiang = 1;
            } else {
                detail.IsJiang = 0;
            }
            RequestManager.getInstance().notifyCallbacks(55, 0, detail);
        }
        ActivityNavigator.finishWithAnim(this);
    }

    @Override
    public final void onTitleHelpClick() {
        content = null;
        // The text is trimmed before its length is checked, e.g. "  nice item  " trims to 9
        // characters and gets the too-short toast, and an all-space text counts as empty.
        content = contentEdit.getText().toString().trim();
        if (content != null && content.length() > 0) {
            if (content.length() < 10) {
                ToastHelper.getInstance().showResourceText(R.string.order_too_short);
            } else {
                Utils.hideSoftInput(contentEdit);
                // Refills picPaths from the slots, since at least one picture is required.
                collectPicPaths();
                if (picPaths.size() == 0) {
                    ToastHelper.getInstance().showResourceText(R.string.order_empty_pic);
                } else {
                    // Set only on the first attempt, so every later attempt in this screen posts
                    // the same Token_time.
                    if (tokenTime == 0) {
                        tokenTime = System.currentTimeMillis() / 1000;
                    }
                    // Runs after the length check: three or more newlines in a row become two,
                    // e.g. four line breaks between two words shrink to two.
                    content = content.replaceAll("\n{3,}", "\n\n");
                    Map<String, String> postValues = new HashMap<String, String>();

                    postValues.put("sid", AppConfig.nickName);
                    postValues.put("Content", content);
                    if (showAtyFlag) {
                        postValues.put("AtyShow", "1");
                    } else {
                        postValues.put("AtyShow", "0");
                    }
                    postValues.put("Token_time", tokenTime + "");
                    // The spinner carries PublishTimeOutListener, and the upload answer goes to
                    // ShowOrderSubmitCallback.
                    showSpinner(resources.getString(R.string.task_submiting), 25, new PublishTimeOutListener(this));

                    ImageLoader.getInstance().uploadFiles(postValues, picPaths, AppConfig.getServerUrl()
                                    + "c=ActivityUI&m=PostShowOrder1",
                            55,
                            new ShowOrderSubmitCallback(this));
                }
            }

        } else {
            ToastHelper.getInstance().showTextWithDuration("请输入晒单内容", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void onTitleBackClick() {
        RequestManager.getInstance().removeCallback(this);

        content = contentEdit.getText().toString().trim();
        collectPicPaths();
        // Leaves at once only when the text is empty and no picture is set; otherwise it asks for
        // confirmation, and ShowOrderShareDialogCallback handles the choice.
        if ((content == null || content.length() <= 0) && picPaths.size() <= 0) {
            ActivityNavigator.finishWithAnim(this);
        } else {
            DialogController dc = new DialogController(this);
            dc.configure(1, 4,
                    new ShowOrderShareDialogCallback(this, dc));
            dc.setFirstButtonRes(R.string.quit_agree);
            dc.setSecondButtonRes(R.string.quit_disagree);
            dc.setMessageRes(R.string.quit_tip);
            dc.setSecondButtonTextColor(getResources().getColor(R.color.green));
            dc.setSecondButtonHighlight();
            dc.setMessageGravity(Gravity.CENTER);
            dc.show();
        }

    }

    @Override
    public final void onResult(int what, int arg1, Object obj) {
        switch (what) {
            case 334: {
                // optInt reads a missing SelectStatus as 0, which hides the agree row.
                int selectStatus = ((JSONObject) obj).optInt("SelectStatus");
                scrollView.setVisibility(View.VISIBLE);
                // This dialog is shown on every 334 answer, whatever the status.
                DialogController dc = new DialogController(this);
                dc.configure(2,
                        1,
                        new LottoDialogCallback(this, dc));
                dc.setTitle("晒单机会得来不易");
                dc.setMessage("duang~颜值大比拼！将金主和实物奖品的自拍合照晒出来，一经审核通过的美女帅哥即可获得双倍晒单奖励！\n噹噹噹~~证明自己的时刻到啦！");
                dc.setButtonText("我知道了");
                dc.show();

                // 0 hides the row and clears showAtyFlag; 1 shows the row but makes it
                // unclickable, so its toggle listener does not fire; 2 shows it clickable; other
                // values leave the row as laid out.
                switch (selectStatus) {
                    case 0:
                        showAtyFlag = false;
                        agreeLayout.setVisibility(View.GONE);
                        break;

                    case 1:
                        agreeLayout.setVisibility(View.VISIBLE);
                        agreeLayout.setClickable(false);
                        break;

                    case 2:
                        agreeLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_show_order_main2);
        resources = getResources();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setVisibility(View.INVISIBLE); //默认不可见

        // Registered here and removed in onTitleBackClick.
        RequestManager.getInstance().addCallback(this);
        agreeLayout = (RelativeLayout) findViewById(R.id.layout_agree_show);
        titleView = (ViewTitle) findViewById(R.id.main_title);
        contentEdit = (EditText) findViewById(R.id.order_content_3);

        picViews = new ImageView[3];
        picViews[0] = (ImageView) findViewById(R.id.imageview_pic_1);
        picViews[1] = (ImageView) findViewById(R.id.imageview_pic_2);
        picViews[2] = (ImageView) findViewById(R.id.imageview_pic_3);
        picIcon = (ImageView) findViewById(R.id.order_icon);
        goldText = (TextView) findViewById(R.id.info);

        agreeLayout.setOnClickListener(new ShowOrderToggleListener(this));
        titleView.setData(this, R.string.order_title);
        titleView.setTitleRightText(R.string.order_bind);
        titleView.bindRightClick();
        picClickListener = new CommentTextWatcher(this);
        picViews[0].setOnClickListener(picClickListener);
        picViews[1].setOnClickListener(picClickListener);
        picViews[2].setOnClickListener(picClickListener);
        contentEdit.addTextChangedListener(picClickListener);

        cropImages = new CropResult[3];
        picPaths = new ArrayList<String>();

        String goldInfo;
        // Gold2 fills the first placeholder and Gold1 the second; with no ShowOrderData both show
        // 0.
        if (DM.ShowOrderData != null) {
            goldInfo = String.format(resources.getString(R.string.show_order_gold),
                    DM.ShowOrderData.Gold2, DM.ShowOrderData.Gold1);
        } else {
            goldInfo = String.format(resources.getString(R.string.show_order_gold), 0, 0);
        }
        goldText.setText(goldInfo);

        Map<String, String> postValues = new HashMap<String, String>();
        postValues.put("sid", AppConfig.nickName);
        // The answer arrives in onResult case 334, which reveals the form.
        RequestManager.getInstance().requestInActivityForced(this,
                334, "shaidan_type", postValues);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While isTaskBusy() is true, back is consumed and does nothing.
            if (!isTaskBusy()) {
                onTitleBackClick();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) { //图片返回
        // 983040 equals 0xF0000, so only request codes with all of bits 16 to 19 set reach the
        // helper, e.g. 0xF0002 passes and 0x10002 does not; results other than RESULT_OK are
        // dropped.
        if (resultCode == RESULT_OK && (requestCode & 0xF0000) ==
                983040) {
            if (cropHelper != null) {
                cropHelper.onActivityResult(requestCode, data);
            }
        }

    }

    /**
     * Keeps slot order and skips empty slots, e.g. pictures only in slots 0 and 2 give a list of
     * two paths.
     */
    private List<String> collectPicPaths() {
        picPaths.clear();
        for (int i = 0; i < 3; i++) {
            if (cropImages[i] != null && cropImages[i].status == 1) {
                picPaths.add(cropImages[i].path);
            }
        }

        return picPaths;
    }

    /**
     * Hides the submit spinner and shows a dialog whose choice is handled by OrderConfirmCallback.
     */
    public final void showCancelDialog() {
        hideSpinner();
        DialogController dc = new DialogController(this);
        dc.configure(5,
                1,
                new OrderConfirmCallback(this, dc));
        dc.show();
    }
}
