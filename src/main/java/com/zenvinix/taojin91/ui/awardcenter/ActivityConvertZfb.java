/*
 * Lets the user trade their Bean balance for one of up to four payout options, sent to an account
 * they type in. onCreate registers the activity with RequestManager and requests the option list
 * as operation 107. onResult fills the buttons, icons, tip and cost from that reply and then
 * reveals the scroll view. Submitting checks the balance and the account format, then opens a
 * confirmation dialog whose listener leads to sendConvertRequest, which posts operation 104. The
 * 104 reply stores the account and the new balance and moves on to the personal center,
 * unregistering the callback on the way out as release does.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.NewConvertData;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.personalcenter.PersonclCenterActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.DownloadSelectDialog;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityConvertZfb extends BaseActivity implements View.OnClickListener, ResultCallback {

    private Button submitButton;
    /**
     * Four fixed slots indexed 0 to 3, kept parallel with itemLayouts and itemIcons, so slot i
     * always shows ConvertItems entry i.
     */
    private Button[] itemButtons;
    private RelativeLayout[] itemLayouts;
    /**
     * Index into both itemButtons and convertData.ConvertItems; it starts at 0 and is reset to 0
     * whenever a 107 reply arrives.
     */
    int selectedIndex;
    ImageView[] itemIcons;
    private ScrollView scrollView;
    private RelativeLayout tipLayout;
    private TextView tipText;
    private ViewTitle titleView;
    EditText accountInput;
    private TextView needBeanText;
    /**
     * Null until the first usable 107 reply; selectItem, onClick and sendConvertRequest all index
     * its ConvertItems.
     */
    NewConvertData convertData;

    /**
     * Moves the selected state from the old button to the new one and shows the new item's
     * NeedBean. Choosing the slot that is already selected does nothing. It indexes
     * convertData.ConvertItems with the new index, so it needs the list to be loaded.
     */
    private void selectItem(int index) {
        if (index != selectedIndex) {
            itemButtons[selectedIndex].setSelected(false);
            itemButtons[index].setSelected(true);
            selectedIndex = index;
            needBeanText.setText(convertData.ConvertItems.get(selectedIndex).NeedBean + "");
        }
    }

    @Override
    public final void onResult(int operation, int resultCode, Object data) {
        // Replies are dispatched by the operation id they were requested with: 107 comes from
        // onCreate and 104 from sendConvertRequest. Any other id falls through untouched.
        switch (operation) {
            //获取兑换明细结果
            case 107:
                NewConvertData converData = Utils.fromJson((JSONObject) data, NewConvertData.class);
                // If Utils.fromJson yields null, the reply is dropped entirely and the scroll view
                // stays invisible.
                if (converData != null) {
                    convertData = converData;

                    // AppConfig.pageIndex holds the Bean balance across screens; the submit check
                    // in onClick compares the item cost against it.
                    AppConfig.pageIndex = converData.Bean;
                    titleView.setJinDou(AppConfig.pageIndex);

                    scrollView.setVisibility(View.VISIBLE);
                    // The tip row appears only when the server sent non-empty content text.
                    if (TextUtils.isEmpty(converData.content)) {
                        tipLayout.setVisibility(View.GONE);
                    } else {
                        tipLayout.setVisibility(View.VISIBLE);
                        tipText.setText(converData.content);
                    }

                    if (converData != null && converData.ConvertItems != null && converData.ConvertItems.size() > 0) {
                        int itemSize = converData.ConvertItems.size();

                        for (int i = 0; i < itemSize; i++) {
                            NewConvertData.ConvertItem convertItem = converData.ConvertItems.get(i);
                            // Items past the fourth get no button text, since only four slots
                            // exist.
                            if (i < 4) {
                                itemButtons[i].setText(convertItem.Number + "" + convertItem.Unit);
                            }
                        }
                        // The second slot is hidden below two items, the third below three and the
                        // fourth below four.
                        if (itemSize < 2) {
                            itemLayouts[1].setVisibility(View.GONE);
                        }
                        if (itemSize < 3) {
                            itemLayouts[2].setVisibility(View.GONE);
                        }
                        if (itemSize < 4) {
                            itemLayouts[3].setVisibility(View.GONE);
                        }
                        // Selection is reset to the first slot on every reply, so a refreshed list
                        // never keeps an index from an older, possibly longer list.
                        selectedIndex = 0;
                        itemButtons[0].setSelected(true);
                        itemButtons[1].setSelected(false);
                        itemButtons[2].setSelected(false);
                        itemButtons[3].setSelected(false);
                        needBeanText.setText(converData.ConvertItems.get(0).NeedBean + "");

                        //加载图标
                        for (int i = 0; i < itemSize; i++) {
                            String iconUrl = converData.ConvertItems.get(i).DiscountIcon;
                            // Only values that contain "http" are requested; the item index i is
                            // passed to the loader together with imageLoadListener.
                            if (!TextUtils.isEmpty(iconUrl) && iconUrl.contains("http")) {
                                ImageLoader.getInstance().loadImage(0, iconUrl, i, 0, imageLoadListener);
                            }
                        }
                    } else {
                        // A reply with no items leaves nothing to convert, so an error toast is
                        // shown and the screen closes through release.
                        ToastHelper.getInstance().showTextWithDuration("服务器数据错误，暂不支持兑换", Toast.LENGTH_SHORT);
                        release();
                    }
                }
                break;
            //兑换结果
            case 104:
                try {
                    // The trimmed account is saved to DM.userInfor before the balance is parsed,
                    // so onCreate prefills it next time. It stays saved even if parsing Residue
                    // fails.
                    DM.userInfor.zhifubao = accountInput.getText().toString().trim();
                    // Residue is the balance left after the order. getInt throws JSONException
                    // when it is absent, which skips the rest of this case, onOrderSuccess
                    // included.
                    AppConfig.pageIndex = ((JSONObject) data).getInt("Residue");
                    titleView.setJinDou(AppConfig.pageIndex);
                    RequestManager.getInstance().notifyCallbacks(108, 0, 0);
                    // isFirst equal to 1 sets messageCount to 1; any other value, or a missing
                    // key, sets it to 2.
                    int is = ((JSONObject) data).optInt("isFirst", 0);
                    if (is == 1) {//首次
                        AppConfig.messageCount = 1;
                    } else {
                        AppConfig.messageCount = 2;
                    }
                    onOrderSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void release() {
        // Undoes the addCallback made in onCreate before finishing, so no later reply reaches a
        // closing activity.
        RequestManager.getInstance().removeCallback(this);
        ActivityNavigator.finishWithAnim(this);
    }



    public final void onOrderSuccess() {
        super.release();
        // Unregistered here as well, since this path finishes the activity without release.
        RequestManager.getInstance().removeCallback(this);
        ActivityNavigator.startActivityAndFinish(this, PersonclCenterActivity.class, new BasicNameValuePair("Type", "2"));
    }

    /**
     * Sent by ConvertZfbDialogListener when the right button confirms the order.
     */
    final void sendConvertRequest() {
        // The order carries sid, Type 6, the trimmed account and Num, the Number of the item
        // selected when the dialog was confirmed. The reply returns to onResult as operation 104.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sid", AppConfig.nickName);
        paramsMap.put("Type", "6");
        // The account is read again on confirmation and trimmed, so it
        // is the text that was validated and shown in the dialog.
        paramsMap.put("account", accountInput.getText().toString().trim());
        paramsMap.put("Num", "" + convertData.ConvertItems.get(selectedIndex).Number);
        RequestManager.getInstance().requestInActivity(this, 104, "c=AwardUI&m=PayOrder1", paramsMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_convert_zfb_btn1:
                selectItem(0);
                break;
            case R.id.i_convert_zfb_btn2:
                selectItem(1);
                break;
            case R.id.i_convert_zfb_btn3:
                selectItem(2);
                break;
            case R.id.i_convert_zfb_btn4:
                selectItem(3);
                break;

            case R.id.i_convert_zfb_submitbtn:
                Utils.hideSoftInput(accountInput);
                // The cost check runs first. With too little balance, DownloadSelectDialog opens
                // instead and the account is never examined.
                int needBean = convertData.ConvertItems.get(selectedIndex).NeedBean;
                if (AppConfig.pageIndex >= needBean) {
                    String accountString = accountInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(accountString)) {
                        // The account is accepted if it fits an email-style pattern or the second
                        // pattern, an 11-digit number starting with 1. For example, 13800000000
                        // passes, while 1380000000 (10 digits) and 23800000000 fail. matches()
                        // requires the whole string to fit, not just a part of it.
                        String re = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
                        Pattern p1 = Pattern.compile(re);
                        Matcher m1 = p1.matcher(accountString);
                        String r2 = "1\\d{10}";
                        Pattern p2 = Pattern.compile(r2);
                        Matcher m2 = p2.matcher(accountString);
                        if (m1.matches() || m2.matches()) {
                            String convertText = getResources().getString(R.string.i_convert_convert_tip) + convertData.ConvertItems.get(selectedIndex).Name + "\n" + getResources().getString(R.string.i_convert_alipay) + accountInput.getText();
                            final DialogController dialogController = new DialogController(this);
                            // ConvertZfbDialogListener gets both the activity and the controller;
                            // per sendConvertRequest's note, its confirming button is what sends
                            // the order.
                            dialogController.configure(1, 10, new ConvertZfbDialogListener(this, dialogController));
                            dialogController.setMessage(convertText);
                            dialogController.show();
                        } else {
                            ToastHelper.getInstance().showResourceText(R.string.i_convert_wrong_zfb);
                        }
                    } else {
                        ToastHelper.getInstance().showResourceText(R.string.i_convert_wrong_zfb);
                    }
                } else {
                    DownloadSelectDialog.getInstance().init(this, 2);
                    DownloadSelectDialog.getInstance().show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_zfb);
        RequestManager.getInstance().addCallback(this);
        titleView = (ViewTitle) findViewById(R.id.i_convert_zfb_title);
        titleView.setData(this, R.string.i_convert_title);
        titleView.setTitleRightText(R.string.i_convert_xuanxiang);
        titleView.setBackBgSelector(R.drawable.title_view_back_selector);
        titleView.setBgColor(R.color.title_bg_red);
        titleView.setJinDou(AppConfig.pageIndex);
        scrollView = (ScrollView) findViewById(R.id.i_convert_zfb_scrollview);
        // Kept invisible until a 107 reply has set convertData and filled the option slots.
        scrollView.setVisibility(View.INVISIBLE);

        itemButtons = new Button[4];
        itemButtons[0] = (Button) findViewById(R.id.i_convert_zfb_btn1);
        itemButtons[1] = (Button) findViewById(R.id.i_convert_zfb_btn2);
        itemButtons[2] = (Button) findViewById(R.id.i_convert_zfb_btn3);
        itemButtons[3] = (Button) findViewById(R.id.i_convert_zfb_btn4);

        itemLayouts = new RelativeLayout[4];
        itemLayouts[0] = (RelativeLayout) findViewById(R.id.i_convert_zfb_item1);
        itemLayouts[1] = (RelativeLayout) findViewById(R.id.i_convert_zfb_item2);
        itemLayouts[2] = (RelativeLayout) findViewById(R.id.i_convert_zfb_item3);
        itemLayouts[3] = (RelativeLayout) findViewById(R.id.i_convert_zfb_item4);

        // All four buttons share this activity as listener; onClick maps each button id to its
        // slot index.
        for(int i = 0; i < 4; ++i) {
            itemButtons[i].setOnClickListener(this);
        }

        submitButton = (Button) findViewById(R.id.i_convert_zfb_submitbtn);
        submitButton.setOnClickListener(this);
        accountInput = (EditText) findViewById(R.id.i_convert_zfb_edit3);
        // Prefills the field with the account saved by the last successful order.
        accountInput.setText(DM.userInfor.zhifubao);
        tipLayout = (RelativeLayout) findViewById(R.id.i_convert_zfb_tiplayout);
        tipText = (TextView) findViewById(R.id.tipstext);

        itemIcons = new ImageView[4];
        itemIcons[0] = (ImageView) findViewById(R.id.i_convert_zfb_image1);
        itemIcons[1] = (ImageView) findViewById(R.id.i_convert_zfb_image2);
        itemIcons[2] = (ImageView) findViewById(R.id.i_convert_zfb_image3);
        itemIcons[3] = (ImageView) findViewById(R.id.i_convert_zfb_image4);

        needBeanText = (TextView) findViewById(R.id.i_convert_zfb_wantbean);

        // Requests the option list with Type 2; the reply comes back to onResult as operation 107.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sid", AppConfig.nickName);
        paramsMap.put("Type", "2");
        RequestManager.getInstance().requestInActivity(this,
                107, "c=AwardUI&m=GetAwardFullInfoByType1", paramsMap);
    }

    /**
     * As a field initializer, this is created before onCreate runs, so the listener exists before
     * any icon load starts.
     */
    ImageLoadCallback imageLoadListener = new ConvertZfbImageCallback(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through release so the callback is removed.
            release();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
