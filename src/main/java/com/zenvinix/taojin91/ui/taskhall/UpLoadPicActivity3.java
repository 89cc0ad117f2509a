/*
 * Runs a screenshot task that needs one or two screenshots of another app, shows them as previews
 * and uploads them with the task data. onCreate reads the task from DM.PicTaskInfo, sizes one or
 * two preview slots and starts their hint animations. startShot picks a slot, launches the target
 * app and posts a tip runnable. A screenshot reported through onScreenshotTaken marks that slot
 * pending, and onResume decodes each pending slot into a bitmap and messages the handler with the
 * slot index. uploadScreenshots gathers the crop results whose status is 1 and sends them with the
 * task parameters. Slot state lives in the shared slots, crop and cropIndex fields.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.cleanup.ScreenshotManager;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagTaskAppInfoData.tagPicTaskAppInfoTasks;
import com.zenvinix.taojin91.image.BitmapCache;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.AppMonitor;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropResult;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.PicSelectHelper;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewPicTaskExample;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpLoadPicActivity3 extends BaseActivity implements ResultCallback {
    private TextView titleText, tipText, example1View, example2View, textUnderPhoto;
    TextView hintView, hintView2;
    private RelativeLayout layout1, layout2, viewwd4, ViewImageExample,
            layoutclick, layoutclick2;
    private ImageView imageView, imageView1;
    private LinearLayout viewwd11;
    /**
     * Preview views; index 0 and 1 match the same indexes in slots and crop.
     */
    private ImageView[] picShowImages;
    /**
     * Per-slot crop results, created in onResume once a slot's bitmap decodes. A null entry means
     * the slot has no usable picture; collectSelectedPaths reads status and path from the others.
     */
    CropResult[] crop;
    /**
     * Per-slot screenshot state. onScreenshotTaken writes path, orientation and the pending flag,
     * and onResume consumes them.
     */
    Activity3PicSlot[] slots;
    /**
     * Slot chosen by the last startShot call; onScreenshotTaken writes into this slot, which is 0
     * if startShot was never called.
     */
    private int cropIndex;
    /**
     * Copied from pendingConnType on each screenshot; the value 2 is sent as ConUsb=1 and any
     * other value as ConUsb=0.
     */
    int connType;
    /**
     * Upload token in whole seconds since the epoch, set on the first submission and then reused,
     * so later attempts send the same Token_time.
     */
    long tokenTime;
    int pendingConnType;
    /**
     * Rebuilt in place by every collectSelectedPaths call, so it holds only the paths from the
     * most recent collection.
     */
    List<String> listPicPath;
    private Handler handler;
    String taskId;
    String appName;
    String appPackage;
    Resources res;
    /**
     * Registered for battery changes in onCreate and unregistered in onDestroy, so the two calls
     * stay paired.
     */
    private BroadcastReceiver mBatInfoReceiver = new BatteryReceiver(this);
    private PicExampleClickListener clickListener;
    /**
     * Uid from the latest onScreenshotTaken, persisted by onUploadSucceeded.
     */
    private String uploadedPath;
    private ViewTitle viewTitle;
    /**
     * When this example viewer is showing, the back key closes it instead of leaving the screen.
     */
    ViewPicTaskExample viewExample;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task3);
        // The appId extra becomes taskId, which is sent as Tid and registered with AppMonitor.
        taskId = this.getIntent().getExtras().getString("appId");
        appName = this.getIntent().getExtras().getString("appName");
        appPackage = this.getIntent().getExtras().getString("appPackage");
        res = getResources();
        viewTitle = (ViewTitle) findViewById(R.id.view_title);
        viewTitle.setData(this, R.string.act_task_title);
        titleText = (TextView) findViewById(R.id.wd1_text1);
        picShowImages = new ImageView[2];
        slots = new Activity3PicSlot[2];
        slots[0] = new Activity3PicSlot(this);
        slots[1] = new Activity3PicSlot(this);
        crop = new CropResult[2];
        listPicPath = new ArrayList<String>();
        picShowImages[0] = (ImageView) findViewById(R.id.id_pic1);
        picShowImages[1] = (ImageView) findViewById(R.id.id_pic2);
        viewwd11 = (LinearLayout) findViewById(R.id.wd11);
        tipText = (TextView) findViewById(R.id.text_show);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        viewwd4 = (RelativeLayout) findViewById(R.id.wd4);
        ViewImageExample = (RelativeLayout) findViewById(R.id.imageExample);
        hintView = (TextView) findViewById(R.id.viewhint);
        hintView2 = (TextView) findViewById(R.id.viewhint2);
        layoutclick = (RelativeLayout) findViewById(R.id.layoutclick);
        layoutclick2 = (RelativeLayout) findViewById(R.id.layoutclick2);
        imageView = (ImageView) findViewById(R.id.viewgif);
        imageView1 = (ImageView) findViewById(R.id.viewgif2);
        textUnderPhoto = (TextView) findViewById(R.id.textunderphoto);
        example1View = (TextView) findViewById(R.id.example1);
        example2View = (TextView) findViewById(R.id.example2);
        // Registers this activity as a RequestManager callback; onResult here does nothing with
        // what it receives.
        RequestManager.getInstance().addCallback(this);
        registerReceiver(mBatInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        tagPicTaskAppInfoTasks pici = DM.PicTaskInfo;
        // With no task info, onTitleBackClick finishes straight away, because no crop result exists yet
        // to collect.
        if (pici == null) {
            onTitleBackClick();
        } else {
        	// Starts a screenshot scan, which onResume stops each time the activity comes back to
        	// the foreground.
        	ScreenshotManager.getInstance().startScan(this);
            titleText
                    .setText(pici.Info1);
            clickListener = new PicExampleClickListener(this);
            if (TextUtils.isEmpty(pici.Info3)) {//提示信息
                viewwd11.setVisibility(View.GONE);
            } else {
                tipText.setText(pici.Info3);
            }
            // Example: on a 1080 px wide screen with 30 dp equal to 90 px, w is 990, so each slot
            // is 495 px wide and 990*5/6 = 825 px high, a 3:5 portrait box.
            int w = AppConfig.screenWidth - Utils.dpToPx(this, 30.0f);//屏幕宽度减去边距
            // A Pic_num of exactly 1 hides the second slot; any other value lays out both slots.
            if (pici.Pic_num == 1) {
                // 一张图片
                ViewGroup.LayoutParams para1 = layout1.getLayoutParams();
                para1.width = w / 2;
                para1.height = w * 5 / 6;
                layout1.setLayoutParams(para1);
                ViewGroup.LayoutParams para2 = picShowImages[0]
                        .getLayoutParams();
                para2.width = w / 2;
                para2.height = w * 5 / 6;
                picShowImages[0].setLayoutParams(para2);
                layout2.setVisibility(View.GONE);
                layoutclick.setOnClickListener(clickListener);
                hintView.setText("打开“" + appName + "”" + "\n" + "开始截图");
                // Passing true restarts the hint animation in that slot.
                setAnimating(0, true);
            } else {
                // 两张图片
                // layout1宽高
                ViewGroup.LayoutParams para1 = layout1.getLayoutParams();
                para1.width = w / 2;
                para1.height = (w * 5) / 6;
                layout1.setLayoutParams(para1);
                // layout2宽高
                ViewGroup.LayoutParams para2 = layout2.getLayoutParams();
                para2.width = w / 2;
                para2.height = (w * 5) / 6;
                layout2.setLayoutParams(para2);
                // img宽高
                ViewGroup.LayoutParams para3 = picShowImages[0]
                        .getLayoutParams();
                para3.width = w / 2;
                para3.height = (w * 5) / 6;
                picShowImages[0].setLayoutParams(para3);
                ViewGroup.LayoutParams para4 = picShowImages[1]
                        .getLayoutParams();
                para4.width = w / 2;
                para4.height = (w * 5) / 6;
                picShowImages[1].setLayoutParams(para4);
                layoutclick.setOnClickListener(clickListener);
                layoutclick2.setOnClickListener(clickListener);
                hintView.setText("打开" + "\"" + appName + "\"" + "\n" + "开始截图");
                hintView2.setText("打开" + "\"" + appName + "\"" + "\n" + "开始截图");
                setAnimating(0, true);
                setAnimating(1, true);
            }
            // The example buttons are clickable only when the task carries at least one example
            // picture; otherwise they are greyed out and made unclickable.
            if (pici.Pic != null && pici.Pic.size() > 0) {
                example1View.setText("查看示例图");
                example2View.setText("查看示例图");
                viewwd4.setOnClickListener(clickListener);
                ViewImageExample.setOnClickListener(clickListener);
                viewwd4.setBackgroundResource(R.drawable.akex_shape_corner_blue);
                ViewImageExample.setBackgroundResource(R.drawable.akex_shape_corner_blue);
            } else {
                example1View.setText("暂无示例图");
                example2View.setText("暂无示例图");
                viewwd4.setClickable(false);
                ViewImageExample.setClickable(false);
                viewwd4.setBackgroundColor(getResources().getColor(
                        R.color.example_disabled_bg));
                ViewImageExample.setBackgroundColor(getResources().getColor(
                        R.color.example_disabled_bg));
            }
            // The task's GiftBean value is formatted into the string resource shown under the
            // photos.
            String fm = getResources().getString(R.string.tv_layout4_text1);
            textUnderPhoto
                    .setText(String.format(fm, pici.GiftBean));
            textUnderPhoto.getPaint().setFakeBoldText(true);
            textUnderPhoto.setOnClickListener(clickListener);
        }

        // The handler is created only here, so startShot and onResume, which both use it, depend
        // on onCreate having finished.
        handler = new UpLoadPic3CompressHandler(this);


    }

    /**
     * Records the slot first, so the screenshot that comes back afterwards lands in it. If the
     * target app is installed, the method registers it with AppMonitor, launches it and posts the
     * tip runnable 1000 ms later. Otherwise it only shows a toast.
     */
    public void startShot(int index) {
        cropIndex = index;
        if (DeviceUtils.isPackageInstalled(appPackage)) {//查看app是否安装
            AppMonitor.getInstance().addTask(appPackage, taskId + "");
            DeviceUtils.launchApp(appPackage);//打开app
            handler.postDelayed(new UpLoadPic3ShowTipRunnable(this),1000);
        } else {
            ToastHelper.getInstance().showTextWithDuration("请先安装" + "   “" + appName + "” 再截图", Toast.LENGTH_SHORT);
        }
    }

    // 校验截图数量后提交截图任务
    void uploadScreenshots() {
        if (!DeviceUtils.isPackageInstalled(appPackage)) {
            ToastHelper.getInstance().showTextWithDuration("请先安装" + "   “" + appName + "” 再截图", Toast.LENGTH_SHORT);
        } else {
            // Refreshes listPicPath from crop before the count is checked.
            this.collectSelectedPaths();
            // The count must equal Pic_num. For example, with Pic_num 2 and one usable picture,
            // the size is 1 and the toast asks for two screenshots; with no pictures, it asks the
            // user to open the app.
            if (listPicPath.size() != DM.PicTaskInfo.Pic_num) {
                if (listPicPath.size() == 1) {
                    ToastHelper.getInstance().showTextWithDuration("请按要求截图两张截图", Toast.LENGTH_SHORT);
                } else {
                    ToastHelper.getInstance().showTextWithDuration("请打开" + "   “" + appName + "” 开始截图", Toast.LENGTH_SHORT);
                }
            } else {
                // Set only once, so a repeated submission keeps the first timestamp.
                if (tokenTime == 0L) {
                    tokenTime = System.currentTimeMillis() / 1000L;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("sid", AppConfig.nickName);
                params.put("Tid", taskId);
                params.put("Listorder", String.valueOf(DM.PicTaskInfo.Step));
                params.put("Token_time", String.valueOf(tokenTime));
                if (connType == 2) {
                    params.put("ConUsb", "1");
                } else {
                    params.put("ConUsb", "0");
                }
                // The spinner gets 25 and a timeout callback, and uploadFiles gets 55 and an
                // upload callback; each callback is built with this activity.
                showSpinner(res.getString(R.string.uploading_screenshot), 25, new UpLoadPic3TimeoutCallback(this));
                ImageLoader.getInstance().uploadFiles(params, listPicPath,
                        AppConfig.getServerUrl() + "c=GoldWashingUI&m=JoinScreenShotMission",
                        55, new UpLoadPic3UploadCallback(this));
            }
        }
    }


    /**
     * With remove true, the slot's animation is stopped if it is running and then started again.
     * With false, it is stopped and its view hidden only if it is running, so an idle animation
     * stays visible. The image's drawable must be an AnimationDrawable for the cast to hold.
     */
    public void setAnimating(int index, boolean remove) {
        AnimationDrawable viewWithAnim = null;
        if (index == 0) {
            viewWithAnim = (AnimationDrawable) imageView.getDrawable();
        } else {
            viewWithAnim = (AnimationDrawable) imageView1.getDrawable();
        }
        if (remove) {
            if (viewWithAnim.isRunning()) {
                viewWithAnim.stop();
            }
            viewWithAnim.start();
        } else {
            if (viewWithAnim.isRunning()) {
                viewWithAnim.stop();
                if (index == 0) {
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    imageView1.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public void showQuitDialog() {
        // disableFinishOnCreate comes from BaseActivity and is called before the retry dialog is
        // built, in the same way as in onUploadSucceeded.
        this.disableFinishOnCreate();
        DialogController ctrl = new DialogController(this);
        UpLoadPic3RetryDialogCallback callback = new UpLoadPic3RetryDialogCallback(this, ctrl);
        ctrl.configure(5, 1, callback);
        ctrl.show();
    }

    @Override
    public void onTitleBackClick() {
        // Leaving needs confirmation only when at least one slot holds a crop result with status
        // 1; otherwise the activity finishes with its exit animation.
        this.collectSelectedPaths();
        if (listPicPath.size() > 0) {
            DialogController ctrl = new DialogController(this);
            UpLoadPic3BackDialogCallback callback = new UpLoadPic3BackDialogCallback(this, ctrl);
            ctrl.configure(1, 4, callback);
            ctrl.setFirstButtonRes(R.string.tip_cancel);
            ctrl.setSecondButtonRes(R.string.tip_task_qux);
            ctrl.setMessageRes(R.string.tip_back_msg);
            ctrl.setSecondButtonTextColor(getResources().getColor(R.color.common_text_highlight));
            ctrl.setSecondButtonHighlight();
            ctrl.setMessageGravity(Gravity.CENTER);
            ctrl.show();
            return;
        }else{
        	 ActivityNavigator.finishWithAnim(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: while isTaskBusy is true it does nothing, an open example
        // viewer is dismissed first, and otherwise the back path of the title bar runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isTaskBusy()) {
                if (viewExample != null && viewExample.isShowing()) {
                    viewExample.setMiss();
                } else {
                    onTitleBackClick();
                }
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onResult(int type, int status, Object result) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the scan started in onCreate whenever the activity returns to the foreground.
        ScreenshotManager.getInstance().stop();

        for (int i = 0; i < 2; i++) {
            // Only slots marked pending by onScreenshotTaken are processed, and each one gets a
            // fresh CropResult.
            if (slots[i].pending) {
                crop[i] = new CropResult();
                String strPath = slots[i].path;
                int angle = slots[i].orientation;
                // Cache lookups use the path and 0 as key. On a miss, the file is decoded, rotated
                // when the angle is positive, and the rotated bitmap is cached, so later hits are
                // already upright.
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(strPath, 0);
                if (bitmap == null) {
                    BitmapLoader.getInstance();
                    bitmap = BitmapLoader.decodeFile(strPath);
                    if (bitmap != null) {
                        if (angle > 0) {
                            bitmap = PicSelectHelper.rotateBitmap(angle, bitmap);
                        }
                        BitmapCache.getInstance().putBitmap(bitmap, strPath, 0);
                    }
                }
                if (bitmap != null) {
                    slots[i].pending = false;
                    picShowImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
                    picShowImages[i].setImageBitmap(bitmap);
                    slots[i].bitmap = bitmap;
                    // Clears pending and sends the slot index as the message to the compress
                    // handler.
                    handler.sendEmptyMessage(i);
                } else {
                    // On a failed decode, the new crop result is released and cleared and pending
                    // stays true, so the next onResume tries that slot again.
                    crop[i].release();
                    crop[i] = null;
                    ToastHelper.getInstance().showResourceText(R.string.toast_cannot_read_task_file);
                }
            }
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBatInfoReceiver);
    }


    @Override
    public void onScanFinished(int errorType) {
        // Error type 1 opens an explanatory dialog, type 0 asks for an SD card, and any other
        // value is ignored.
        switch (errorType) {
            case 1:
                DialogController controller = new DialogController(this);
                UpLoadPic3DialogCallback callback = new UpLoadPic3DialogCallback(this, controller);
                controller.configure(2, 2, callback);
                controller.setTitle("截图提示");
                controller.setMessage("未找到截图任务文件夹，加官方QQ群私聊客服“小助手”");
                controller.setButtonText("我知道了");
                controller.show();
                break;
            case 0:
                ToastHelper.getInstance().showTextWithDuration("请插入Sdcard再进行截图任务", Toast.LENGTH_SHORT);
                break;
        }

    }

    /**
     * Adds paths in slot order, 0 then 1, skipping null results and any status other than 1, and
     * returns the shared listPicPath rather than a copy.
     */
    List<String> collectSelectedPaths() {
        this.listPicPath.clear();
        for (int i = 0; i < 2; i++) {
            if (crop[i] != null && crop[i].status == 1) {
                this.listPicPath.add(crop[i].path);
            }
        }
        return this.listPicPath;
    }

    public void onUploadSucceeded() {
        // Called before the toast and the finish, as in showQuitDialog.
        this.disableFinishOnCreate();
        ToastHelper.getInstance().showTextWithDuration("上传成功，请等待审核", Toast.LENGTH_SHORT);
        // The value stored as successPath is the uid from the last onScreenshotTaken, and it is
        // saved only when it is non-empty.
        if (!TextUtils.isEmpty(uploadedPath)) {
            SettingStore.getInstance().putString("successPath", uploadedPath);
        }
        ActivityNavigator.finishWithAnim(this);
    }


    @Override
    public void onScreenshotTaken(String uid, String path, int angle) {
        uploadedPath = uid;
        slots[cropIndex].path = path;
        slots[cropIndex].orientation = angle;
        slots[cropIndex].pending = true;
        connType = pendingConnType;
    }

}
