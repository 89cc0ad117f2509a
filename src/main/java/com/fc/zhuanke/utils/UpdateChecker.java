package com.fc.zhuanke.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.fc.zhuanke.model.tagConfigData;
import com.fc.zhuanke.view.DialogBuilder;
import com.fc.zhuanke.view.DialogListener;
import com.fclib.util.ToastUtil;

/**
 * 版本检查: 有新版本时提示, 确定后在浏览器中下载
 */
public class UpdateChecker {
    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    /** from: 发起检查的位置, 仅用于区分来源 */
    public void check(final tagConfigData.UpdateInfo info, int from) {
        int current;
        try {
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            current = 0;
        }
        if (info.VersionCode <= current) {
            ToastUtil.getInstance().show("已是最新版本", Toast.LENGTH_SHORT);
            return;
        }
        final DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setup(2, new DialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.Url)));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setContent("发现新版本", info.Content);
        dialog.setConfirmText("立即更新");
        dialog.show();
    }
}
