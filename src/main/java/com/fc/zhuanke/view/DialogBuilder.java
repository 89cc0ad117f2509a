package com.fc.zhuanke.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.zhuanke.R;

/**
 * 通用对话框。type 1: 取消/确定两个按钮和关闭; 2: 取消/确定, 默认为网络验证的提示; 10: 任务完成,
 * 只有确定; 11: 图片和确定
 */
public class DialogBuilder extends Dialog implements View.OnClickListener {
    private final TextView titleView;
    private final TextView messageView;
    private final ImageView imageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private final View closeView;
    private DialogListener listener;

    public DialogBuilder(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_builder);
        titleView = (TextView) findViewById(R.id.dialogTitle);
        messageView = (TextView) findViewById(R.id.dialogMessage);
        imageView = (ImageView) findViewById(R.id.dialogImage);
        cancelView = (TextView) findViewById(R.id.dialogCancel);
        confirmView = (TextView) findViewById(R.id.dialogConfirm);
        closeView = findViewById(R.id.dialogClose);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public void setup(int type, DialogListener listener) {
        this.listener = listener;
        closeView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(type == 1 || type == 2 ? View.VISIBLE : View.GONE);
        imageView.setVisibility(type == 11 ? View.VISIBLE : View.GONE);
        if (type == 2) {
            setContent("网络提示", "当前网络可能需要验证，请在浏览器中打开任意网页完成验证后返回。");
            setConfirmText("去验证");
        } else if (type == 10) {
            setTitle("任务完成");
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else if (v == cancelView) {
            listener.onCancel();
        } else if (v == confirmView) {
            listener.onConfirm();
        } else {
            listener.onClose();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setContent(String title, String message) {
        setTitle(title);
        setMessage(message);
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setConfirmText(CharSequence text) {
        confirmView.setText(text);
    }

    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setCancelText(CharSequence text) {
        cancelView.setText(text);
    }

    public void setCancelText(int resId) {
        cancelView.setText(resId);
    }

    public void setSingleButton(boolean single) {
        cancelView.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    /** 背景变暗 */
    public void setDimmed() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(0.6f);
    }

    /** 放弃任务的确认: 左按钮放弃, 右按钮继续 */
    public void setGiveUpState(boolean downloading, boolean downloaded) {
        String message = "确定要放弃该任务吗？";
        if (downloading) {
            message += "正在下载的安装包将停止下载。";
        } else if (downloaded) {
            message += "安装包已下载完成，放弃后将无法获得奖励。";
        }
        setContent("放弃任务", message);
        setCancelText("放弃任务");
        setConfirmText("继续任务");
    }

    /** 有进行中的任务: 左按钮放弃, 右按钮继续 */
    public void applyDoingTaskStyle() {
        setContent("任务提示", "您有一个进行中的任务，继续完成还是放弃？");
        setCancelText("放弃任务");
        setConfirmText("继续任务");
    }

    public void setRootContent() {
        setContent("获取ROOT权限", "授予ROOT权限后，下载完成的应用将自动安装。");
        setCancelText("以后再说");
        setConfirmText("立即获取");
    }

    public void setLoadFailedContent() {
        setContent("任务提示", "该任务已失效，请选择其他任务。");
        setConfirmText("我知道了");
        setSingleButton(true);
    }

    /** 任务完成: opName 为任务类别(应用、签到) */
    public void setTaskInfo(String opName, String appName, String gold, String doneScore) {
        setMessage("您已完成" + opName + "任务【" + appName + "】，获得奖励" + gold + "元。"
                + (TextUtils.isEmpty(doneScore) ? "" : doneScore));
        setConfirmText("确定");
    }
}
