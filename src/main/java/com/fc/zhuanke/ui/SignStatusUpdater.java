package com.fc.zhuanke.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.zhuanke.utils.DeviceUtils;
import com.fclib.util.ToastUtil;

/**
 * 任务详情页的按钮状态: 任务应用已安装时给页面发状态 5(已安装)
 */
public class SignStatusUpdater {
    private final int type;
    private final Context context;
    private final Handler handler;
    private final TextView openTipView;

    /** type: 1 试玩, 2 签到, 3 高额截图, 4 简单截图 */
    public SignStatusUpdater(int type, Context context, Handler handler, TextView statusView, TextView openTipView) {
        this.type = type;
        this.context = context;
        this.handler = handler;
        this.openTipView = openTipView;
    }

    public void refreshStatus(String packageName) {
        if (DeviceUtils.isAppInstalled(context, packageName)) {
            handler.sendEmptyMessage(5);
        }
    }

    /** 任务应用刚装好 */
    public void showStatus(Activity activity, String packageName) {
        refreshStatus(packageName);
        openTipView.setVisibility(View.VISIBLE);
        String action = type == 1 ? "试玩应用" : type == 2 ? "签到应用" : "打开应用";
        ToastUtil.getInstance().show("安装完成，请点击“" + action + "”继续任务", Toast.LENGTH_LONG);
    }
}
