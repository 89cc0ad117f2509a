/*
 * Collects a name, area, street address and phone number, plus a comment when started with
 * StartFrom 1, to place an award order. The fields are prefilled from DM.userInfor, and an area
 * returned through onActivityResult with request code 1 fills the area field. validateAndConfirm
 * checks the form and opens a confirmation dialog. submitOrder sends the order with its own
 * AwardOrderCallback, while onResult ignores results. handleOrderResult stores the balance and
 * first-order flag and calls onOrderSuccess, which saves the form back to DM.userInfor and opens
 * the personal center.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.personalcenter.PersonclCenterActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardAddressActivity extends BaseActivity implements ResultCallback {

    EditText nameInput;
    EditText phoneInput;
    EditText commentInput;
    TextView addressText;
    TextView areaText;
    private Button submitButton;
    private ViewTitle titleView;
    String awardName;
    private int needBean;
    private int type;
    /**
     * Set only when StartFrom is 1; otherwise submitOrder takes the id from DM.awardDetailData.
     */
    int awardId;
    /**
     * Parsed from the StartFrom extra. The value 1 turns on the comment field and its check, sends
     * an explicit award id and task type, and reports result codes back to the caller.
     */
    int startFrom;
    Resources resources;
    /**
     * Registered with RequestManager in onCreate, yet it ignores every result it receives.
     */
    @Override
    public final void onResult(int operation, int resultCode, Object data) {

    }

    /**
     * Both exit paths, release and onOrderSuccess, call this first, so the activity leaves
     * ActivityRequestStack and RequestManager before it navigates away.
     */
    private void detachListeners() {
        ActivityRequestStack.getInstance().removeForActivity(this);
        RequestManager.getInstance().removeCallback(this);
    }

    // Checks the form; shows the error or opens the confirmation dialog
    void validateAndConfirm() {
        boolean confirmed = false;
        // Each failing check overwrites this, so it ends up holding the message of the last field
        // that failed.
        int errorRes = -1;
        int validCount;
        if (!nameInput.getText().toString().trim().equals("")) {
            validCount = 1;
        } else {
            errorRes = R.string.address_name_empty;
            validCount = 0;
        }
        if (!areaText.getText().toString().trim().equals("")) {
            validCount++;
        } else {
            errorRes = R.string.address_area_empty;
        }
        if (!addressText.getText().toString().trim().equals("")) {
            validCount++;
        } else {
            errorRes = R.string.address_detail_empty;
        }
        // The emptiness test trims, but the length test uses the raw text, which must be exactly
        // 11 characters. For example, 13800000000 passes, but the same digits with a trailing
        // space (length 12) fail.
        if (!phoneInput.getText().toString().trim().equals("") && 10 < phoneInput.getText().toString().length()
                && phoneInput.getText().toString().length() < 12) {
            validCount++;
        } else {
            errorRes = R.string.address_phone_invalid;
        }
        // With StartFrom 1, the comment is a fifth check needing at least 10 trimmed characters,
        // so a full pass counts 5 and a single failure leaves 4.
        if (startFrom == 1) {
            String comment = commentInput.getText().toString().trim();
            if (!TextUtils.isEmpty(comment) && comment.length() >= 10) {
                validCount++;
            } else {
                errorRes = R.string.address_comment_short;
            }
            // exactly one field wrong: name it, several wrong: generic message
            if (validCount == 4) {
                ToastHelper.getInstance().showResourceText(errorRes);
            } else if (validCount == 5) {
                confirmed = true;
            } else {
                ToastHelper.getInstance().showResourceText(R.string.address_incomplete);
            }
        } else if (validCount == 3) {
            // Without StartFrom 1 there are four checks. For example, an empty name with
            // everything else valid counts 3 and shows the empty-name message, while an empty name
            // and an empty area count 2 and show the generic message.
            ToastHelper.getInstance().showResourceText(errorRes);
        } else if (validCount == 4) {
            confirmed = true;
        } else {
            ToastHelper.getInstance().showResourceText(R.string.address_incomplete);
        }
        if (confirmed) {
            String message = resources.getString(R.string.address_confirm_award) + awardName
                    + "\n" + resources.getString(R.string.address_confirm_name)
                    + nameInput.getText().toString().trim() + "\n"
                    + resources.getString(R.string.address_confirm_area) + areaText.getText() + ","
                    + addressText.getText().toString().trim() + "\n"
                    + resources.getString(R.string.address_confirm_phone) + phoneInput.getText().toString().trim();
            // The comment line is appended only in the StartFrom 1 flow, where the comment was
            // checked.
            String dialogText = startFrom == 1
                    ? message + "\n获奖感言：" + commentInput.getText().toString().trim() : message;
            DialogController dialogController = new DialogController(this);
            // AwardAddressConfirmListener receives both the activity and the controller to act on
            // the dialog's buttons.
            dialogController.configure(1, 10, new AwardAddressConfirmListener(this, dialogController));
            dialogController.setMessage(dialogText);
            dialogController.show();
        }
    }

    void handleOrderResult(Object data) {
        try {
            // Residue becomes the stored balance. If it is missing, getInt throws and
            // onOrderSuccess is never reached.
            AppConfig.pageIndex = ((JSONObject) data).getInt("Residue");
            RequestManager.getInstance().notifyCallbacks(108, 0, 0);
            if (((JSONObject) data).optInt("isFirst", 0) == 1) {//首次
                AppConfig.messageCount = 1;
            } else {
                AppConfig.messageCount = 2;
            }
            onOrderSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void submitOrder() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sid", AppConfig.nickName);
        paramsMap.put("Type", "4");
        paramsMap.put("Phone", phoneInput.getText().toString().trim());
        // Num is always 1 here: one award per order.
        paramsMap.put("Num", "1");
        // The StartFrom 1 flow uses the id from the intent and adds the comment; the other flow
        // reads the id of the award held in DM.awardDetailData.
        if (startFrom == 1) {
            paramsMap.put("AwardId", "" + awardId);
            paramsMap.put("Comment", commentInput.getText().toString().trim());
        } else {
            paramsMap.put("AwardId", "" + DM.awardDetailData.AwardId);
        }
        paramsMap.put("Name", nameInput.getText().toString().trim());
        paramsMap.put("Area", areaText.getText().toString().trim());
        paramsMap.put("Address", addressText.getText().toString().trim());
        if (startFrom == 1) {
            paramsMap.put("TasksType", "2");
        }
        // The loading state and touch consumption are set before the request goes out, so they
        // cover the time it is pending.
        startLoading();
        setConsumeTouch(true);
        RequestManager.getInstance().sendRequestWithCallback(104, "c=AwardUI&m=PayOrder1", paramsMap, new AwardOrderCallback(this));
    }

    @Override
    public final void release() {
        detachListeners();
        // Only the StartFrom 1 caller is given an explicit cancel result before the activity
        // finishes.
        if(startFrom == 1) {
            setResult(RESULT_CANCELED);
        }
        ActivityNavigator.finishWithAnim(this);
    }

    public final void onOrderSuccess() {
        detachListeners();
        // Finishes the award details screen kept in AppConfig, but only if it is still open.
        if (null != AppConfig.awardDetailsActivity
                && !AppConfig.awardDetailsActivity.isFinishing()) {
            AppConfig.awardDetailsActivity.finish();
        }
        // The StartFrom 1 flow opens the personal center with From 2 added to Type 2; only the
        // other flow uses startActivityAndFinish.
        if (startFrom == 1) {
            ActivityNavigator.startActivityForRequest2(this,
                    PersonclCenterActivity.class, new BasicNameValuePair("Type", "2"), new BasicNameValuePair("From", "2"));
        } else {
            ActivityNavigator.startActivityAndFinish(this, PersonclCenterActivity.class, new BasicNameValuePair("Type", "2"));
        }

        // The form values are copied to DM.userInfor so onCreate prefills them for the next order;
        // the views still hold their text after navigation has started.
        DM.userInfor.name = nameInput.getText().toString().trim()
                + "";
        DM.userInfor.area = areaText.getText().toString().trim()
                + "";
        DM.userInfor.address = addressText.getText()
                .toString().trim()
                + "";
        DM.userInfor.phone_3 = phoneInput.getText().toString().trim()
                + "";
    }

    private View.OnClickListener areaClickListener = new AwardAddressClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK. Request 1 takes the picked area from the result extra, the key
        // AwardAreaListActivity.returnResult writes. Request 2 passes OK up to this activity's
        // caller and closes the activity.
        if(1 == requestCode && -1 == resultCode) {
            String address = data.getStringExtra("result");
            areaText.setText(address);
        } else if (requestCode == 2 && -1 == resultCode) {
            setResult(RESULT_OK);
            ActivityNavigator.finishWithAnim(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_address);
        Intent intent = getIntent();
        // Each numeric extra arrives as a string. Integer.valueOf throws NumberFormatException if
        // one is missing or not a decimal number, so the starting intent must supply StartFrom,
        // Type and NeedBean, plus Id when StartFrom is 1.
        startFrom = Integer.valueOf(intent.getStringExtra("StartFrom"));
        if(startFrom == 1) {
            awardId = Integer.valueOf(intent.getStringExtra("Id"));
        }
        type = Integer.valueOf(intent.getStringExtra("Type"));
        awardName = intent.getStringExtra("Name");
        needBean = Integer.valueOf(intent.getStringExtra("NeedBean"));
        resources = getResources();
        titleView = (ViewTitle) findViewById(R.id.i_awardaddress_title);

        nameInput = (EditText) findViewById(R.id.i_awardaddress_nameedit);
        areaText = (TextView) findViewById(R.id.i_awardaddress_areatext);
        submitButton = (Button) findViewById(R.id.i_awardaddress_submitbtn);
        addressText = (EditText) findViewById(R.id.i_awardaddress_addredit);
        phoneInput = (EditText) findViewById(R.id.i_awardaddress_phonenumedit);
        commentInput = (EditText) findViewById(R.id.i_awardaddress_comment_edit);
        // Visibility follows the same StartFrom 1 rule as the comment check in validateAndConfirm.
        if(startFrom == 1) {
            commentInput.setVisibility(View.VISIBLE);
        } else {
            commentInput.setVisibility(View.GONE);
        }

        titleView.setData(this, R.string.i_awardaddress_backtext);
        titleView.setBackBgSelector(R.drawable.title_view_back_selector);
        titleView.setBgColor(R.color.title_bg_red);
        RequestManager.getInstance().addCallback(this);

        nameInput.setText(DM.userInfor.name);
        areaText.setText(DM.userInfor.area);
        addressText.setText(DM.userInfor.address);
        phoneInput.setText(DM.userInfor.phone_3);

        // The area text and the submit button share one listener.
        areaText.setOnClickListener(areaClickListener);
        submitButton.setOnClickListener(areaClickListener);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            release();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
