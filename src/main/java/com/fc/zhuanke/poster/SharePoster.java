package com.fc.zhuanke.poster;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.fc.zhuanke.utils.DeviceUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.utils.ZKFileProvider;
import com.fclib.util.ToastUtil;

import java.io.File;

/**
 * 红包海报分享到微信: type 10 好友, 11 朋友圈
 */
public class SharePoster {
    private final Activity activity;
    private Bitmap image;

    public SharePoster(Activity activity) {
        this.activity = activity;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void share(int type) {
        if (!DeviceUtils.isAppInstalled(activity, "com.tencent.mm")) {
            ToastUtil.getInstance().show("请先安装微信", Toast.LENGTH_SHORT);
            return;
        }
        File file = new File(DeviceUtils.getShareDir(), "poster.png");
        if (image == null || RootUtils.saveBitmap(file.getPath(), image, Bitmap.CompressFormat.PNG) == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName("com.tencent.mm", type == 11
                ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, ZKFileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", file));
        activity.startActivity(intent);
    }
}
