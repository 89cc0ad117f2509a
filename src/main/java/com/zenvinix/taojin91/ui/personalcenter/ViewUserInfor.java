/*
 * Profile editing view for UserInforActivity. setData stores the user record in DM.userData and
 * fills the head, nickname, gender, birth year, career and hobby rows, plus an award area. A
 * filled nickname always locks its row, and other filled rows lock when their alterTimes is 1;
 * unfilled rows show a hint and stay clickable through one shared UserInfoClickListener. The
 * static helpers take the view as a parameter: startPickHead opens the camera or gallery with
 * cropping, uploadHead sends the cropped file, and checkAndRequestAward checks DM.userData and
 * headChanged before asking the activity for the award.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagUserInforData;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropOptions;
import com.zenvinix.taojin91.ui.crop.CropResult;
import com.zenvinix.taojin91.util2.PicSelectHelper;
import com.zenvinix.taojin91.view.DialogController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ViewUserInfor extends LinearLayout
{
    /**
     * Result of the last crop; uploadHead sends its path only when it is non-null with status 1.
     */
    CropResult cropResult;
    UserInforActivity activity;
    ImageView headImage;
    /**
     * Files for the next upload. uploadHead clears it each time, so at most the newest crop is
     * sent.
     */
    List<String> picturePaths;
    /**
     * Set through setHeadChanged. It lets checkAndRequestAward count the head as filled even while
     * DM.userData.headUrl is still empty.
     */
    boolean headChanged;
    /**
     * Receives the head image when setData has to fetch it through ImageLoader because
     * ImageUtils.loadBitmap returned null.
     */
    ImageLoadCallback imageLoadListener = new ViewUserInforImageCallback(this);
    private ScrollView scrollView;
    private RelativeLayout headLayout;
    private RelativeLayout nickLayout;
    private TextView nickText;
    private TextView nickHint;
    private ImageView nickArrow;
    private RelativeLayout genderLayout;
    private TextView genderText;
    private TextView genderHint;
    private ImageView genderArrow;
    private RelativeLayout birthLayout;
    private TextView birthText;
    private TextView birthHint;
    private ImageView birthArrow;
    private RelativeLayout careerLayout;
    private TextView careerText;
    private TextView careerHint;
    private ImageView careerArrow;
    private RelativeLayout hobbyLayout;
    private TextView hobbyText;
    private TextView hobbyHint;
    private ImageView hobbyArrow;
    private Button awardButton;
    private RelativeLayout awardLayout;
    private TextView awardTip;
    /**
     * Recreated on every setData call and shared by all editable rows and the award button.
     */
    private UserInfoClickListener clickListener;
    public PicSelectHelper photoPicker;

    /**
     * Hides the same two views that setData hides when status is 1.
     */
    public final void hideAward()
    {
        awardButton.setVisibility(View.GONE);
        awardLayout.setVisibility(View.GONE);
    }

    public final void showTipDialog()
    {
        // Any activity spinner is hidden first. The dialog's listener is then given both this view
        // and the dialog instance.
        activity.hideSpinner();
        DialogController dialog = new DialogController(activity);
        dialog.configure(5, 1, new UserInfoDialogListener(this, dialog));
        dialog.show();
    }

    public ViewUserInfor(Context context, AttributeSet attrs)
    {
        // This constructor binds no child views and leaves activity null, so setData and the
        // static helpers depend on the UserInforActivity constructor below.
        super(context, attrs);
    }

    public ViewUserInfor(UserInforActivity context)
    {
        super(context);

        activity = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this LinearLayout, so the findViewById calls below search this
        // view's own children.
        inflater.inflate(R.layout.view_user_infor, this);

        scrollView = (ScrollView) findViewById(R.id.userinfor_layout_scrollview);
        // Stays invisible until setData receives non-null data.
        scrollView.setVisibility(View.INVISIBLE);
        picturePaths = new ArrayList<String>();

        headLayout = (RelativeLayout) findViewById(R.id.userinfor_layout_head);
        headImage = (ImageView) findViewById(R.id.userinfor_head_image);
        nickLayout = (RelativeLayout) findViewById(R.id.userinfor_layout_nick);
        nickText = (TextView) findViewById(R.id.userinfor_nick_text);
        nickHint = (TextView) findViewById(R.id.userinfor_nick_hint);
        nickArrow = (ImageView) findViewById(R.id.userinfor_nick_arrow);
        genderLayout = (RelativeLayout) findViewById(R.id.userinfor_layout_gender);
        genderText = (TextView) findViewById(R.id.userinfor_gender_text);
        genderHint = (TextView) findViewById(R.id.userinfor_gender_hint);
        genderArrow = (ImageView) findViewById(R.id.userinfor_gender_arrow);
        birthLayout = (RelativeLayout) findViewById(R.id.userinfor_layout_birth);
        birthText = (TextView) findViewById(R.id.userinfor_birth_text);
        birthHint = (TextView) findViewById(R.id.userinfor_birth_hint);
        birthArrow = (ImageView) findViewById(R.id.userinfor_birth_arrow);
        careerLayout = (RelativeLayout) findViewById(R.id.userinfor_layout_career);
        careerText = (TextView) findViewById(R.id.userinfor_career_text);
        careerHint = (TextView) findViewById(R.id.userinfor_career_hint);
        careerArrow = (ImageView) findViewById(R.id.userinfor_career_arrow);
        hobbyLayout = (RelativeLayout) findViewById(R.id.userinfor_layout_hobby);
        hobbyText = (TextView) findViewById(R.id.userinfor_hobby_text);
        hobbyHint = (TextView) findViewById(R.id.userinfor_hobby_hint);
        hobbyArrow = (ImageView) findViewById(R.id.userinfor_hobby_arrow);
        awardButton = (Button) findViewById(R.id.userinfor_award_btn);
        awardLayout = (RelativeLayout) findViewById(R.id.common_award_layout);
        awardTip = (TextView) findViewById(R.id.common_award_text);
    }

    static void startPickHead(ViewUserInfor infor, int type, int source)
    {
        // The picker is created on the first pick and reused on later ones.
        if (infor.photoPicker == null)
        {
            infor.photoPicker = new PicSelectHelper(infor.activity);
        }
        // Options are rebuilt on every call: type goes into requestId, the maximum size is fixed
        // at 440, a fresh temp file name is used and cropping is on.
        CropOptions options = new CropOptions();
        options.requestId = type;
        options.maxSize = 440;
        options.saveFileName = PicSelectHelper.createTempFileName();
        options.needCrop = true;
        // Callbacks are replaced before the camera or gallery opens, so ViewUserInforCropCallback
        // is in place for the result.
        infor.photoPicker.setCallbacks(options, new ViewUserInforCropCallback(infor));
        // A source of 0 opens the camera and 1 opens the gallery; any other value opens nothing,
        // although the callbacks have already been replaced.
        switch (source)
        {
            case 0:
                infor.photoPicker.openCamera();
                break;
            case 1:
                infor.photoPicker.openGallery();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a reward toast when the server reply's Msg.message holds a value. Example: message "5"
     * is formatted into the userinfo_reward_gold string plus two trailing spaces and shown with
     * the success icon. A message of "0", blank or missing (optString gives "") cancels the
     * current toast instead. A null object or a missing Msg does nothing.
     */
    static void showResultMessage(JSONObject object)
    {
        if (object != null)
        {
            JSONObject msg = object.optJSONObject("Msg");
            if (msg != null)
            {
                String s = msg.optString("message");
                if (s.length() > 0 && !s.trim().equals("0"))
                {
                    String s1 = String.format(new StringBuilder(String.valueOf(BitmapLoader.getInstance().getStringById(R.string.userinfo_reward_gold)))
                            .append("  ").toString(), s);
                    ToastHelper.getInstance().showTextWithIcon(s1, 0, R.drawable.toast_success_icon);
                }
                else
                {
                    ToastHelper.getInstance().cancel();
                }
            }
        }
    }

    static void showHeadDialog(ViewUserInfor infor)
    {
        // Unlike showTipDialog, this dialog enables outside touches.
        DialogController dialog = new DialogController(infor.activity);
        dialog.configure(6, 1, new ViewUserInforItemCallback(infor, dialog));
        dialog.setOutsideTouchEnabled(true);
        dialog.show();
    }

    // Counts the missing fields and remembers the last one missing
    static void checkAndRequestAward(ViewUserInfor infor)
    {
        // Relies on setData having put non-null data in DM.userData. The head counts as missing
        // only if it was not changed here and headUrl is empty.
        String s = "";
        int i;
        if (!infor.headChanged && TextUtils.isEmpty(DM.userData.headUrl))
        {
            s = "头像";
            i = 1;
        }
        else
        {
            i = 0;
        }
        if (TextUtils.isEmpty(DM.userData.nick))
        {
            s = "昵称";
            i++;
        }
        // Gender and career use 0 for unset, nickname and birth year an empty string, and hobbies
        // a null or empty list.
        if (DM.userData.genderData.gender == 0)
        {
            s = "性别";
            i++;
        }
        if (TextUtils.isEmpty(DM.userData.birthData.birthYear))
        {
            s = "出生年份";
            i++;
        }
        if (DM.userData.careerData.career == 0)
        {
            s = "职业";
            i++;
        }
        if (DM.userData.hobbyData.hobbyArray == null || DM.userData.hobbyData.hobbyArray.size() <= 0)
        {
            s = "爱好";
            i++;
        }
        // Example: a missing nickname and career give 2 and the generic toast; only gender missing
        // gives 1 and a toast naming that field; nothing missing asks the activity for the award.
        if (i >= 2)
        {
            ToastHelper.getInstance().showTextWithDuration("请完善用户信息后领取", 0);
        }
        else if (i == 1)
        {
            ToastHelper.getInstance().showTextWithDuration("请完善" + s + "后领取", 0);
        }
        else
        {
            infor.activity.requestAward();
        }
    }

    static void uploadHead(ViewUserInfor infor)
    {
        // Previous paths are cleared, then the crop is added only when its status is 1; otherwise
        // the list stays empty.
        infor.picturePaths.clear();
        if (infor.cropResult != null && infor.cropResult.status == 1)
        {
            infor.picturePaths.add(infor.cropResult.path);
        }
        // The spinner is shown before the upload starts, with UploadProgressListener attached;
        // HeadUploadListener receives the server reply.
        infor.activity.showSpinner("正在更换头像", 15, new UploadProgressListener(infor));
        Map<String, String> map = new HashMap<String, String>();
        // The sid parameter is filled from AppConfig.nickName.
        map.put("sid", AppConfig.nickName);
        ImageLoader.getInstance()
                .uploadFiles(map, infor.picturePaths,
                        new StringBuilder(String.valueOf(AppConfig.getServerUrl())).append("c=MyCenterUI&m=ChangePic")
                                .toString(), 157, new HeadUploadListener(infor));
    }

    static void setHeadChanged(ViewUserInfor infor)
    {
        infor.headChanged = true;
    }

    public void setData(tagUserInforData userData)
    {
        int i;
        int length;
        String s;
        String s2;
        // The record is published before the null check, so passing null clears the shared record
        // but leaves every widget unchanged.
        DM.userData = userData;
        if (userData != null)
        {
            scrollView.setVisibility(View.VISIBLE);
            // A new listener is made on each call and attached only to rows that stay editable.
            clickListener = new UserInfoClickListener(this);
            if (!TextUtils.isEmpty(userData.headUrl))
            {
                // Uses the bitmap from ImageUtils.loadBitmap when one is returned; on null the
                // image is requested asynchronously and imageLoadListener sets it later.
                Bitmap bitmap = ImageUtils.loadBitmap(userData.headUrl, 0);
                if (bitmap == null)
                {
                    ImageLoader.getInstance().loadImage(0,
                            userData.headUrl, 0, 0, imageLoadListener);
                }
                else
                {
                    headImage.setImageBitmap(bitmap);
                }
            }
            headLayout.setOnClickListener(clickListener);
            // A set nickname is shown and its row made unclickable regardless of alterTimes; an
            // empty one shows the hint and arrow and takes clicks.
            if (!TextUtils.isEmpty(userData.nick))
            {
                nickText.setVisibility(View.VISIBLE);
                nickText.setText(userData.nick);
                nickHint.setVisibility(View.GONE);
                nickArrow.setVisibility(View.GONE);
                nickLayout.setClickable(false);
            }
            else
            {
                nickText.setVisibility(View.GONE);
                nickHint.setVisibility(View.VISIBLE);
                nickArrow.setVisibility(View.VISIBLE);
                nickLayout.setOnClickListener(clickListener);
            }
            // Gender 0 means unset. The name is found by matching id in sexArray, and without a
            // match genderText keeps whatever text it had.
            if (userData.genderData.gender != 0)
            {
                Iterator<tagUserInforData.arrayItem> iterator = userData.genderData.sexArray.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    tagUserInforData.arrayItem gender = iterator.next();
                    if (gender.id == userData.genderData.gender)
                    {
                        genderText.setText(gender.name);
                        break;
                    }
                } while (true);
                genderText.setVisibility(View.VISIBLE);
                genderHint.setVisibility(View.GONE);
                // An alterTimes of 1 locks a set value: the arrow is hidden and the row made
                // unclickable. Birth year, career and hobbies follow the same rule.
                if (userData.genderData.alterTimes == 1)
                {
                    genderArrow.setVisibility(View.GONE);
                    genderLayout.setClickable(false);
                }
                else
                {
                    genderArrow.setVisibility(View.VISIBLE);
                    genderLayout.setOnClickListener(clickListener);
                }
            }
            else
            {
                genderText.setVisibility(View.GONE);
                genderArrow.setVisibility(View.VISIBLE);
                // With no gender the row stays clickable, and the hint shows only when alterTimes
                // is 1; birth year and career behave the same way.
                if (userData.genderData.alterTimes == 1)
                {
                    genderHint.setVisibility(View.VISIBLE);
                }
                else
                {
                    genderHint.setVisibility(View.GONE);
                }
                genderLayout.setOnClickListener(clickListener);
            }
            // Tests the year's string form; the shown text appends 年, so 1990 becomes 1990年.
            if (!TextUtils.isEmpty(new StringBuilder(String.valueOf(userData.birthData.birthYear)).toString()))
            {
                birthText.setVisibility(View.VISIBLE);
                birthText.setText((new StringBuilder(
                        String.valueOf(userData.birthData.birthYear))).append("年").toString());
                birthHint.setVisibility(View.GONE);
                if (userData.birthData.alterTimes == 1)
                {
                    birthArrow.setVisibility(View.GONE);
                    birthLayout.setClickable(false);
                }
                else
                {
                    birthArrow.setVisibility(View.VISIBLE);
                    birthLayout.setOnClickListener(clickListener);
                }
            }
            else
            {
                birthText.setVisibility(View.GONE);
                if (userData.birthData.alterTimes == 1)
                {
                    birthHint.setVisibility(View.VISIBLE);
                }
                else
                {
                    birthHint.setVisibility(View.GONE);
                }
                birthArrow.setVisibility(View.VISIBLE);
                birthLayout.setOnClickListener(clickListener);
            }
            if (userData.careerData.career != 0)
            {
                careerText.setVisibility(View.VISIBLE);
                careerText.setText("");
                // Every category is scanned without stopping, so the last entry with a matching id
                // wins. The text was cleared first, so no match leaves it blank. Example: career 3
                // with ids 1, 3, 5 shows the name of id 3.
                length = userData.careerData.categoryArray.size();
                i = 0;
                do
                {
                    if (i >= length)
                    {
                        break;
                    }
                    if (userData.careerData.career == ((tagUserInforData.arrayItem) userData.careerData.categoryArray
                            .get(i)).id)
                    {
                        careerText.setText((new StringBuilder(
                                String.valueOf(((tagUserInforData.arrayItem) userData.careerData.categoryArray
                                        .get(i)).name))).toString());
                    }
                    i++;
                } while (true);
                careerHint.setVisibility(View.GONE);
                if (userData.careerData.alterTimes == 1)
                {
                    careerArrow.setVisibility(View.GONE);
                    careerLayout.setClickable(false);
                }
                else
                {
                    careerArrow.setVisibility(View.VISIBLE);
                    careerLayout.setOnClickListener(clickListener);
                }
            }
            else
            {
                careerText.setVisibility(View.GONE);
                if (userData.careerData.alterTimes == 1)
                {
                    careerHint.setVisibility(View.VISIBLE);
                }
                else
                {
                    careerHint.setVisibility(View.GONE);
                }
                careerArrow.setVisibility(View.VISIBLE);
                careerLayout.setOnClickListener(clickListener);
            }
            // Each hobby name is preceded by a space, so names A and B give " A B" with a leading
            // space.
            if ((userData.hobbyData.hobbyArray != null) && (userData.hobbyData.hobbyArray.size() > 0))
            {
                length = 0;
                s = "";
                i = userData.hobbyData.hobbyArray.size();
                do
                {
                    if (length >= i)
                    {
                        break;
                    }
                    s2 = (new StringBuilder(String.valueOf(s))).append(" ").append(
                            userData.hobbyData.hobbyArray.get(length).name).toString();
                    length++;
                    s = s2;
                } while (true);
                hobbyText.setVisibility(View.VISIBLE);
                hobbyText.setText((new StringBuilder(String.valueOf(s))).toString());
                hobbyHint.setVisibility(View.GONE);
                if (userData.hobbyData.alterTimes == 1)
                {
                    hobbyArrow.setVisibility(View.GONE);
                    hobbyLayout.setClickable(false);
                }
                else
                {
                    hobbyArrow.setVisibility(View.VISIBLE);
                    hobbyLayout.setOnClickListener(clickListener);
                }
            }
            else
            {
                hobbyText.setVisibility(View.GONE);
                hobbyHint.setVisibility(View.VISIBLE);
                // Without hobbies the hint is always shown, and its text is picked by whether
                // alterTimes is 1.
                if (userData.hobbyData.alterTimes == 1)
                {
                    hobbyHint.setText("仅能修改一次");
                }
                else
                {
                    hobbyHint.setText("可多选");
                }
                hobbyArrow.setVisibility(View.VISIBLE);
                hobbyLayout.setOnClickListener(clickListener);
            }
            // Status 1 hides the award button and tip, as hideAward does. Any other value shows
            // the button with awardGold in its label and alterTip as the tip.
            if (userData.status == 1)
            {
                awardButton.setVisibility(View.GONE);
                awardLayout.setVisibility(View.GONE);
            }
            else
            {
                awardButton.setVisibility(View.VISIBLE);
                awardButton.setText("资料已完善，领取" + userData.awardGold
                        + "金豆奖励");
                awardButton.setOnClickListener(clickListener);
                awardLayout.setVisibility(View.VISIBLE);
                awardTip.setText(userData.alterTip);
            }
        }
    }
}
