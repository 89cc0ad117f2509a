package com.fc.zhuanke.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.view.DialogBuilder;
import com.fc.zhuanke.view.DialogListener;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.util.FileUtils;
import com.fclib.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 任务页面共用的判断与提示
 */
public class RootUtils {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
    private static long lastClickTime;

    /**
     * 网络异常(51)时提示重试; 重试时以同样的 api 和 mode 显示加载框并重发请求
     */
    public static void handleRequestError(final String api, final int mode,
            final ZKBaseActivity activity, final RequestParams params) {
        final DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setup(2, new DialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                activity.showLoadingWithTitle(api, mode);
                HttpClient.getInstance().resend(activity, params);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setContent("网络异常", "网络连接失败，请检查网络后重试");
        dialog.setConfirmText("重试");
        dialog.show();
    }

    /** 设备已 root 且尚未获取过 root 权限时提示获取 */
    public static boolean isShowRootGet() {
        if (SpHelper.getInstance().getBoolean("hasGetRoot", false)) {
            return false;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** 已获取 root 时应用被静默安装, 需提示用户手动打开 */
    public static boolean isShowOpenTip(Context context) {
        return SpHelper.getInstance().getBoolean("hasGetRoot", false);
    }

    public static void showDownloadFailTip(Activity activity) {
        ToastUtil.getInstance().show("下载失败，请检查网络和存储空间后重试", Toast.LENGTH_LONG);
    }

    /** 1 秒内的再次点击 */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }

    /** 需要使用记录授权且尚未授权 */
    public static boolean isUsageHeaderEnabled(Context context) {
        return Build.VERSION.SDK_INT >= 21 && !FileUtils.hasUsageAccess(context);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Bitmap decodeBitmap(String base64) {
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    /** 保存成功时返回 path, 否则为 null */
    public static String saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            boolean ok = bitmap.compress(format, 100, out);
            out.close();
            return ok ? path : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** dir 中已有 name 时在扩展名前加序号: a.jpg, a(1).jpg, a(2).jpg ... */
    public static String buildFileName(String dir, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        String result = name;
        for (int i = 1; new File(dir, result).exists(); i++) {
            result = base + "(" + i + ")" + ext;
        }
        return result;
    }
}
