/*
 * Builds and starts a share to one platform for the everyday-share screen. share() and shareApp()
 * first store the text, link and image data in the public fields and adjust the text for the
 * platform code. They then prepare an image file and call clickItem, which maps the code to a
 * platform name for showShare. showShare reads those fields into a OnekeyShare, starts it, shows a
 * spinner and reports the outcome back to the activity. The fields persist between calls, and each
 * call overwrites only the ones it sets.
 */
package com.zenvinix.taojin91.sharesdk;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Build;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.activitycenter.EverdayShareActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;
import com.mob.tools.utils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

/*分享工具：按 shareType 选择平台
（1新浪微博；2腾讯微博；3QQ空间；4QQ；5微信；6朋友圈）
 */
public class UtileShare {
    /**
     * Platform code 1 to 6, set by share or shareApp. It chooses the image handling, picks the
     * platform in clickItem, and is sent back in every result message.
     */
    public int shareType;
    /**
     * Remote image address. QZone shares send it as it is, and the other platforms use a cached
     * file written from its bitmap.
     */
    public String picUrl;
    public String shareContent;
    public String linkUrl;
    public String appName;
    /**
     * Local image file that showShare attaches for every platform except QZone; null means no
     * image is attached.
     */
    public String picPath;
    /**
     * Share kind, fixed at construction. A value of 2 makes showShare use appName as the title,
     * and the value is sent back in every result message.
     */
    public int type;
    EverdayShareActivity aty;

    public UtileShare(EverdayShareActivity activity, int type) {
        this.aty = activity;
        this.type = type;
    }

    /**
     * Always passes silent = true. Codes outside 1 to 6 fall to default and nothing is shared, so
     * no callback and no spinner follow.
     */
    private void clickItem(int item) {

        switch (item) {
            case 1:
                showShare(true, SinaWeibo.NAME);
                break;
            case 2:
                showShare(true, TencentWeibo.NAME);
                break;
            case 3:
                showShare(true, QZone.NAME);
                break;
            case 4:
                showShare(true, QQ.NAME);
                break;
            case 5:
                showShare(true, Wechat.NAME);
                break;
            case 6:
                showShare(true, WechatMoments.NAME);
                break;
            default:
                break;
        }
    }

    /**
     * Prepares the image file for the chosen platform, then starts the share. The file name is the
     * last path segment of picUrl, so ".../a/b.png" gives "b.png". An empty picUrl gives an empty
     * name, and then no image.
     */
    final void clickItem2(Bitmap bitmap) {
        //点击分享的时候选择这个。
        String picname = TextUtils.isEmpty(picUrl) ? "" : picUrl.substring(picUrl.lastIndexOf("/") + 1,
                picUrl.length());
        // The Weibo codes recompress into the cache with limit 200. With a null bitmap (no
        // picUrl), picPath is null and no image goes.
        if (shareType == 1 || shareType == 2) {
            // Cleared first, so that a null bitmap cannot leave a file from an earlier share
            // attached.
            picPath = null;
            if (bitmap != null) {
                String path = R.getCachePath(
                        AppConfig.appContext, null);
                picPath = path + picname;
                Utils.compressBitmapToFile(picPath, bitmap, 200);
            }
        } else {
            // QZone needs no local file, because showShare hands it picUrl instead.
            if (shareType == 3) {
                //qq空间直接分享图片路径
            } else {
                // For codes 4 to 6, a PNG is written into the cache, or an existing file with the
                // same name is reused.
                initImagePath(picname, bitmap, Bitmap.CompressFormat.PNG);
            }

        }
        // Runs only after picPath is settled, because showShare reads it.
        clickItem(shareType);
    }

    /**
     * Returns the package of the top activity in the first task from getRunningTasks(1);
     * CheckThread uses this below API 21. An empty list makes get(0) throw.
     */
    final String getTopActivity() {
        ActivityManager manager = (ActivityManager) aty
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        String cmpNameTemp = runningTaskInfos.get(0).topActivity
                .getPackageName();
        return cmpNameTemp;
    }

    /**
     * Returns the process name of the first entry in the running-process list, so the list order
     * decides which process is reported. An empty list makes get(0) throw.
     */
    final String getTopnew() {

        ActivityManager am = (ActivityManager) aty
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pis = am
                .getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo topAppProcess = pis.get(0);
        return topAppProcess.processName;
    }

    /**
     * Polls the top package every 500 ms until WeChat has come to the front and then left it.
     * finish moves from 0 to 1 while the top is com.tencent.mm, then from 1 to 2 on the first
     * later poll with a different package, and that also clears flag. For example, the polls app,
     * mm, mm, app end the loop after the fourth. A null result or an interrupt only skips that
     * poll.
     */
    class CheckThread extends Thread {
        private boolean flag = true;
        private int finish = 0;

        public void run() {
            while (flag) {
                try {
                    Thread.sleep(500);
                    String topactivity = null;
                    if (Build.VERSION.SDK_INT >= 21) {
                        topactivity = getTopnew();

                    } else {
                        topactivity = getTopActivity();
                    }
                    DebugLog.logLong("tag", "topPackageName===" + topactivity);
                    if (topactivity != null) {
                        if (topactivity.equals("com.tencent.mm")) {
                            finish = 1;
                        } else {
                            if (finish == 1) {
                                finish = 2;
                                flag = false;
                            }
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds the share entirely from the fields, so share or shareApp must have set them first.
     * The title is appName when type is 2; otherwise it is shareContent for WeChat Moments and the
     * app name from resources for every other platform. linkUrl serves as the title link, the link
     * and the site link.
     */
    private void showShare(final boolean silent, String platform) {
        String name = AppConfig.appContext.getString(com.zenvinix.taojin91.R.string.app_name);
        final OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(platform);
        // Tencent Weibo is told to skip single sign-on during authorization.
        if (platform.equals(TencentWeibo.NAME)) {
            oks.disableSSOWhenAuthorize();
        }
        if (type == 2) {
            oks.setTitle(appName);
        } else {
            if (platform.equals(WechatMoments.NAME)) { //微信朋友圈
                oks.setTitle(shareContent);
            } else {
                oks.setTitle(name);
            }
        }

        oks.setTitleUrl(linkUrl);

        oks.setText(shareContent);//分享的文案
        oks.setUrl(linkUrl);

        // QZone gets the remote picUrl. The other platforms get the local picPath, and only when
        // one was prepared.
        if (platform.equals(QZone.NAME)) {
            DebugLog
                    .logLong("tag", "picurl path===" + picUrl);
            oks.setImageUrl(picUrl);
        } else {
            if (picPath != null) {//如果图片已经存在了，直接拿来用
                oks.setImagePath(picPath);
            }
        }
        oks.setSite(name);
        oks.setSiteUrl(linkUrl);

        oks.setSilent(silent);

        if (platform != null) {
            oks.setPlatform(platform);//直接设置对应的分享平台
        }

        // Each outcome is relayed to the activity with a code first (1 complete, 2 error, 3
        // cancel), followed by type and shareType.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onCancel(Platform arg0, int arg1) {
                aty.sendHandlerMessage(3, type, shareType);
            }

            @Override
            public void onComplete(Platform platform, int arg1,
                                   HashMap<String, Object> arg2) {
                aty.sendHandlerMessage(1, type, shareType);

            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                aty.sendHandlerMessage(2, type, shareType);

            }

        });

        // 启动分享GUI (once: a second show shared again and asked for the reward twice)
        oks.show(aty.getApplicationContext());
        // The spinner is shown after show() with a limit of 30 and an empty timeOut, so reaching
        // the limit runs no extra code here.
        aty.showSpinner("正在分享中，请稍后...", 30,
                new PageClickListener() {
                    @Override
                    public void timeOut() {

                    }
                });
    }

    /**
     * Writes the bitmap at quality 100 to cache path plus picname, but only if no file of that
     * name exists. An existing file is reused as it is. An empty picname, or any failure, sets
     * picPath to null, so showShare attaches no image.
     */
    protected void initImagePath(String picname, Bitmap bitmap,
                                 CompressFormat compressFormat) {
        String path = "";

        try {
            path = R.getCachePath(AppConfig.appContext, null);
            picPath = path + picname;
            File file = new File(picPath);
            if (TextUtils.isEmpty(picname)) {
                picPath = null;
            } else if (!file.exists()) {
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        bitmap.compress(compressFormat, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } catch (Throwable e) {
                    // The partial file is deleted before rethrowing, so the exists() check on a
                    // later call cannot reuse a broken image.
                    file.delete();
                    throw e;
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
            picPath = null;
        }
    }

    /**
     * Clears the saved account of the ShareSDK platform with this name.
     */
    public void removeAuthor(String platfromName) {
        Platform plat = ShareSDK.getPlatform(AppConfig.appContext, platfromName);
        plat.removeAccount();
    }

    /**
     * 调用分享界面
     */
    public void share(int shareType, String shareContent, String version,
                      String picUrl, String linkUrl) {
        // For the Weibo codes the version is appended, and Sina (1) is truncated by byte width
        // only after that, so the version counts toward the cut. For example, content "abc" with
        // version "v2" becomes "abcv2" before truncation.
        this.picUrl = picUrl;//分享图片URL
        this.shareType = shareType;
        this.linkUrl = linkUrl;
        if (shareType == 1 || shareType == 2) {
            if (!TextUtils.isEmpty(version)) {
                shareContent += version;//分享的文字内容
            }

            if (shareType == 1) {
                shareContent = Utils
                        .truncateByByteWidth(shareContent);
            }
        }
        this.shareContent = shareContent;

        // A bitmap already available from loadBitmap is used at once. Otherwise the async loader
        // calls clickItem2 when the image arrives; on failure only a toast appears and nothing is
        // shared. With an empty picUrl the share goes ahead without an image.
        if (!TextUtils.isEmpty(picUrl)) {
            Bitmap bitmap = ImageUtils.loadBitmap(picUrl, 0);
            if (bitmap != null) {
                clickItem2(bitmap);
            } else {
                ImageLoader.getInstance().loadImage(0, picUrl, 0,
                        0, new ImageLoadCallbackAdapter() {

                            @Override
                            public void OnFailed(int requestType,
                                                 int requestID, int errorCode) {

                                ToastHelper.getInstance().showTextWithDuration(
                                        "分享失败，请稍后重试", 0);
                            }

                            @Override
                            public void imageLoaded(Bitmap bitmap,
                                                    int requestType, int requestID) {
                                clickItem2(bitmap);
                            }
                        });
            }
        } else {
            clickItem2(null);
        }
    }

    /**
     * Unlike share, this takes the bitmap and file name from the caller and calls clickItem
     * directly, so it skips clickItem2.
     */
    public void shareApp(String appName, String appUrl, int shareType,
                         String shareContent, String picname, String picUrl, String linkUrl, Bitmap bitmap) {
        this.shareType = shareType;
        this.appName = appName;
        switch (shareType) {
            case 1:
            case 2:
                // Weibo text becomes "appName - content 下载地址：appUrl"; for example, app "A",
                // content "hi" and url "u" give "A - hi 下载地址：u".
                shareContent = appName + " - " + shareContent;
                shareContent += " 下载地址：" + appUrl;
                break;
            // For Moments the joined name and content go into appName, which showShare uses as the
            // title only when type is 2.
            case 6:
                this.appName = appName + " - " + shareContent;
                this.shareContent = shareContent;
                break;

        }
        DebugLog.logLong("tag", "shareContent===" + shareContent);
        if (shareType == 1) {
            shareContent = Utils
                    .truncateByByteWidth(shareContent);
        }

        if (shareType == 1 || shareType == 2) {
            // Weibo ignores picUrl here and recompresses the bitmap with a limit of 5000, not the
            // 200 used in clickItem2.
            this.picUrl = null;
            if (bitmap != null) {
                DebugLog
                        .logLong("tag", "picName===" + picname);
                String path = R.getCachePath(
                        AppConfig.appContext, null);
                picPath = path + picname;
                Utils.compressBitmapToFile(picPath, bitmap, 5000);
            }
        } else {
            this.picUrl = picUrl;
            DebugLog.logLong("tag", "picName===" + picname);
            if (shareType == 3) {
                //qq空间直接分享图片路径
            } else {
                initImagePath(picname, bitmap, Bitmap.CompressFormat.PNG);
            }
        }
        this.shareContent = shareContent;
        this.linkUrl = linkUrl;
        clickItem(shareType);
    }

    /**
     * Abstract hook that receives a state code and a free-form params object.
     */
    public abstract static class ShareCallBack {
        public abstract void callBack(int state, Object params);
    }

}
