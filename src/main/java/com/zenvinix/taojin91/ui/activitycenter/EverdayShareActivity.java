/*
 * Shows the daily share screen. onCreate sends request 165, and onResult stores the reply in
 * DM.everydataShareData, builds one pager page for each part present (Act, then App) and fills six
 * channel tiles for the part chosen by mode. share(shareType) sends that part's content to a
 * channel. For Act this is text, an image and a link. For App it is a poster or icon image, and a
 * missing poster is built from a background, a QR code of App.Url and the user's name. reportShare
 * posts a share as request 166, and onResult handles its reply by adding the reward, marking the
 * channel done and redrawing the tiles.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.google.zxing.WriterException;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagEverydayShareData;
import com.zenvinix.taojin91.data.tagShareRewardShareData;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.sharesdk.UtileShare;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.PicSelectHelper;
import com.zenvinix.taojin91.util2.QrCodeUtil;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.MyScrollView;
import com.zenvinix.taojin91.view.ViewTitle;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EverdayShareActivity extends BaseActivity implements ResultCallback {
    private MyScrollView scrollView;
    private ViewTitle titleBar;
    private ViewPager viewPager;
    private LinearLayout channelBar, channelPanel;
    private TextView goldText;
    private Resources resources;
    private EverydayShareView1 view1;
    private EverydayShareView2 view2;
    /**
     * Selects which part the tiles and share act on: 1 for the Act data, 2 for the App data.
     * onResult sets 1 when an Act page exists, otherwise 2.
     */
    int mode = 1;
    private ArrayList<View> pages;
    private ImageView leftArrow, rightArrow;
    private Handler handler;
    /**
     * Holds the six channel tiles in layout order. refreshChannelViews sets each tile's tag to its
     * position i.
     */
    private RelativeLayout[] channelViews;
    /**
     * Parsed from the "from" intent extra. A value of 2 makes onResult start a share on channel 3
     * as soon as the data arrives, if the current part offers it.
     */
    private int fromType;
    /**
     * Cleared in shareWithPlatform just before the platform is asked for the user.
     */
    boolean authFlag;

    /**
     * Created on the first Act share and reused after that.
     */
    private UtileShare shareHelper;
    /**
     * Replaced by a new instance on every App share.
     */
    private UtileShare appShareHelper;
    /**
     * Records the last type passed to share.
     */
    private int currentShareType;

    /**
     * Indexed by ShareId - 1, so ShareId 1 picks the first icon and 6 the last. The order matches
     * the names in getChannelName.
     */
    private int[] channelIcons = {
            R.drawable.share_icon_sinaweibo, R.drawable.share_icon_tencentweibo, R.drawable.share_icon_qzone,
            R.drawable.share_icon_qq, R.drawable.share_icon_wechat,
            R.drawable.share_icon_moments};

    // 在渠道列表中查找 ShareId 的下标，找不到时返回 0
    public static int findChannelIndex(int shareType, int ShareId) {
        int result = 0;
        int infoSize = 0;
        // shareType 1 searches the Act list and any other value searches the App list. Both loops
        // read exactly the first six entries, so the chosen list must hold at least six. For
        // example, ShareId 4 found at position 2 returns 2.
        switch (shareType) {
            case 1:
                infoSize = 6;
                for (int i = 0; i < infoSize; i++) {
                    if (ShareId == DM.everydataShareData.Act.Chanal.get(i).ShareId) {
                        result = i;
                        break;
                    }
                }
                break;
            default:
                infoSize = 6;
                for (int i = 0; i < infoSize; i++) {
                    if (ShareId == DM.everydataShareData.App.Chanal.get(i).ShareId) {
                        result = i;
                        break;
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Hashes the UTF-8 bytes of content with MD5 and returns 32 hex digits. Returns null if
     * hashing or encoding throws.
     */
    private static String md5Hex(String content) {
        String result = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(content.toString().getBytes("utf-8"));
            StringBuffer sb = new StringBuffer();
            String temp;
            for (int j = 0; j < digest.length; j++) {
                // Masking with 0xff maps a negative byte into 0..255, and a one-digit result is
                // padded. A byte of 10 becomes "0a" rather than "a", which keeps two digits per
                // byte.
                temp = Integer.toHexString(digest[j] & 0xff);
                if (temp.length() == 1) {
                    sb.append("0").append(temp);
                } else {
                    sb.append(temp);
                }
            }
            result = sb.toString().toUpperCase(); // 转成大写记得做一下。
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts a share to the server as request 166, and the reply lands in onResult case 166. Sign
     * covers only sid, shareId and channel, in that order, joined with no separator.
     */
    public static void reportShare(String shareId, String channel, String type) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sid", AppConfig.nickName);
        data.put("Shid", shareId);
        data.put("Chanal", channel);
        data.put("Type", type);
        // 签名：sid + Shid + Chanal 的 MD5
        data.put("Sign", md5Hex(new StringBuilder().append(AppConfig.nickName).append(shareId).append(channel).toString()));
        RequestManager.getInstance().sendRequest(166, "c=ActivityUI&m=PutShareEveryday", data);
    }

    private void adjustLayoutSizes() {
        // Sets the pager height to the decoded height of the top image, which decodeResource
        // scales for screen density.
        int topImgHeight = BitmapFactory.decodeResource(this.resources, R.drawable.everyday_share_top).getHeight();
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) this.viewPager.getLayoutParams();
        layout.height = topImgHeight;
        this.viewPager.setLayoutParams(layout);
        // On screens wider than 480 px, each of the six tile icons is set to a 75 dp square.
        // channelViews must already be filled, which is why onCreate calls this after building it.
        if (AppConfig.screenWidth > 480) {
            int iconWidth = Utils.dpToPx(this, 75);
            for (int i = 0; i < 6; i++) {
                ImageView iv = (ImageView) channelViews[i].findViewById(R.id.share_icon_image);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                layoutParams.width = iconWidth;
                layoutParams.height = iconWidth;
                iv.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Reports whether the current mode's list has a channel with ShareId 3. A null list counts as
     * having none.
     */
    private boolean hasChannel3() {
        if (mode == 1) {
            if (DM.everydataShareData.Act.Chanal != null) {
                int count = DM.everydataShareData.Act.Chanal.size();
                for (int i = 0; i < count; i++) {
                    if (DM.everydataShareData.Act.Chanal.get(i).ShareId == 3) {
                        return true;
                    }
                }
            }
        } else {
            if (DM.everydataShareData.App.Chanal != null) {
                int count = DM.everydataShareData.App.Chanal.size();
                for (int i = 0; i < count; i++) {
                    if (DM.everydataShareData.App.Chanal.get(i).ShareId == 3) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Maps a channel id 1..6 to its display name. Any other id gives an empty string, and onResult
     * then shows the success toast without a channel name.
     */
    final String getChannelName(int Chanal) {
        String result = "";
        switch (Chanal) {
            case 1:
                result = resources.getString(R.string.everyday_channel_sinaweibo);
                break;
            case 2:
                result = resources.getString(R.string.everyday_channel_tencentweibo);
                break;
            case 3:
                result = resources.getString(R.string.everyday_channel_qzone);
                break;
            case 4:
                result = resources.getString(R.string.everyday_channel_qq);
                break;
            case 5:
                result = resources.getString(R.string.everyday_channel_wechat);
                break;
            case 6:
                result = resources.getString(R.string.everyday_channel_moments);
                break;
        }
        return result;
    }

    /**
     * Redraws the six tiles from the current mode's list, with tile i showing entry i. Tiles past
     * the end of the list become INVISIBLE, so they keep their space. A null list shows no tiles.
     */
    private void refreshChannelViews() {

        int chanalSize = 0;

        if (mode == 1) {
            if (DM.everydataShareData.Act.Chanal != null) {
                chanalSize = DM.everydataShareData.Act.Chanal.size();
            }
        } else {
            if (DM.everydataShareData.App.Chanal != null) {
                chanalSize = DM.everydataShareData.App.Chanal.size();
            }
        }

        for (int i = 0; i < 6; i++) {
            channelViews[i].setVisibility(View.VISIBLE);
            channelViews[i].setTag(i);

            if (i >= chanalSize) {
                channelViews[i].setVisibility(View.INVISIBLE);
            }
        }

        if (mode == 1) {
            if (DM.everydataShareData.Act.Chanal != null) {
                chanalSize = DM.everydataShareData.Act.Chanal.size();
            }
        } else {
            if (DM.everydataShareData.App.Chanal != null) {
                chanalSize = DM.everydataShareData.App.Chanal.size();
            }
        }

        tagEverydayShareData.tagShareChannel channel;

        for (int i = 0; i < chanalSize; i++) {

            if (mode == 1) {
                channel = DM.everydataShareData.Act.Chanal.get(i);
            } else {
                channel = DM.everydataShareData.App.Chanal.get(i);
            }
            ImageView iconIv = (ImageView) channelViews[i].findViewById(R.id.share_icon_image);
            TextView title = (TextView) channelViews[i].findViewById(R.id.txt_gold);
            TextView isfinish = (TextView) channelViews[i].findViewById(R.id.txt_is_finish);

            // The icon is chosen by ShareId, not by position, so ShareId must be 1..6. For
            // example, ShareId 3 picks index 2.
            iconIv.setBackgroundResource(channelIcons[channel.ShareId - 1]);
            title.setText("+" + channel.Glod);

            // IsShare 1 marks a channel whose reward is already taken. The gold amount is hidden
            // and the finished label is shown instead.
            if (channel.IsShare == 1) {
                title.setVisibility(View.GONE);
                isfinish.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.VISIBLE);
                isfinish.setVisibility(View.GONE);
            }
        }

        // channelPanel is hidden when there are three channels or fewer. With 3 entries it is
        // hidden, with 4 it is shown.
        if (chanalSize <= 3) {
            channelPanel.setVisibility(View.GONE);
        } else {
            channelPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the tiles and the reward line for the current mode. The Act text is formatted with
     * gold1 and gold2, the App text with gold1 only, so each string resource needs matching
     * placeholders.
     */
    public final void refreshGold() {

        if (mode == 1) {
            refreshChannelViews();
            String text = resources.getString(R.string.everyday_share_act_reward);

            goldText.setText(String.format(text, DM.everydataShareData.Act.gold1, DM.everydataShareData.Act.gold2));
        } else {
            refreshChannelViews();
            String text = resources.getString(R.string.everyday_share_app_reward);

            goldText.setText(String.format(text, DM.everydataShareData.App.gold1));
        }
    }

    /**
     * Index 0 dims the left arrow and lights the right one, and any other index does the reverse,
     * which fits a pager of two pages.
     */
    public final void updateArrows(final int index) {

        if (index == 0) {
            leftArrow.setBackgroundResource(R.drawable.share_arrow_off);
            rightArrow.setBackgroundResource(R.drawable.share_arrow_on);
        } else {
            leftArrow.setBackgroundResource(R.drawable.share_arrow_on);
            rightArrow.setBackgroundResource(R.drawable.share_arrow_off);
        }
    }

    /**
     * Packs a share result into a handler message: what holds shareType, arg1 the channel and arg2
     * the status.
     */
    public final void sendHandlerMessage(int channel, int shareType, int status) {

        Message msg = new Message();
        msg.what = shareType;
        msg.arg1 = channel;
        msg.arg2 = status;
        handler.sendMessage(msg);
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Object data) {

        switch (requestCode) {
            case 165:
                // This is the reply to the request sent in onCreate. It replaces the shared DM
                // data, then adds one page for each part present, Act first.
                DM.everydataShareData = Utils.fromJson((JSONObject) data, tagEverydayShareData.class);
                    if (DM.everydataShareData != null) {
                        pages = new ArrayList<View>();
                        if (DM.everydataShareData.Act != null) {
                            view1 = new EverydayShareView1(this, this);
                            pages.add(view1);
                        }
                        if (DM.everydataShareData.App != null) {
                            view2 = new EverydayShareView2(this, this);
                            pages.add(view2);
                        }

                        int pageCount = pages.size();

                        leftArrow = (ImageView) findViewById(R.id.image_left_arrow);
                        rightArrow = (ImageView) findViewById(R.id.image_right_arrow);
                        // The arrows are looked up here rather than in onCreate, so updateArrows
                        // works only after this reply. With fewer than two pages they are hidden.
                        if (pageCount < 2) {
                            leftArrow.setVisibility(View.INVISIBLE);
                            rightArrow.setVisibility(View.INVISIBLE);
                        }

                        if (pageCount > 0) {
                            scrollView.setVisibility(View.VISIBLE);
                            viewPager.setAdapter(new ViewPagerAdapter(pages));
                            viewPager.setOnPageChangeListener(new SharePageChangeListener(this));
                            viewPager.setOffscreenPageLimit(1);
                            updateArrows(0);

                            // The first page decides the starting mode: Act when it exists,
                            // otherwise App.
                            if (view1 != null) {
                                mode = 1;
                            } else {
                                mode = 2;
                            }

                            refreshGold();

                            // When opened with from=2, the screen starts a share on channel 3 at
                            // once if the current mode offers it.
                            if (fromType == 2 && hasChannel3()) {
                                share(3);
                            }
                        } else {
                            // A reply with neither part leaves the screen through the same cleanup
                            // as the back button.
                            ToastHelper.getInstance().showTextWithDuration("数据错误，请稍后重试", Toast.LENGTH_SHORT);
                            onTitleBackClick();
                        }
                    } else {
                        ToastHelper.getInstance().showTextWithDuration("数据错误，请稍后重试", Toast.LENGTH_SHORT);
                        onTitleBackClick();
                    }
                break;
            case 166:
                if (data != null) {
                    DM.ShareRewardShareData = Utils.fromJson((JSONObject) data, tagShareRewardShareData.class);
                    tagShareRewardShareData info = DM.ShareRewardShareData;
                    // Only a reply with Status 0 and a positive Gold is acted on. Any other reply
                    // is ignored with no message.
                    if (info != null && info.Status == 0 && info.Gold > 0) {
                        // The reward is added to AppConfig.pageIndex, so Gold 5 raises it by 5.
                        AppConfig.pageIndex += info.Gold;

                        String channelName = getChannelName(info.Chanal);
                        String msg = String.format(BitmapLoader.getInstance().getStringById(R.string.everyday_share_gold), info.Gold);

                        // Type "app" marks the channel in the App list, and any other type marks
                        // it in the Act list.
                        if (info.Type.equals("app")) {
                            int index = findChannelIndex(2, info.Chanal);
                            DM.everydataShareData.App.Chanal.get(index).IsShare = 1;
                        } else {
                            int index = findChannelIndex(1, info.Chanal);
                            DM.everydataShareData.Act.Chanal.get(index).IsShare = 1;

                            // 记录该渠道的分享时间
                            if (info.Chanal == 3) {
                                SettingStore.getInstance().putLsString("share_7_time", new StringBuilder().append(System.currentTimeMillis()).toString());
                            }
                            else if (info.Chanal == 6) {
                                SettingStore.getInstance().putLsString("share_8_time", new StringBuilder().append(System.currentTimeMillis()).toString());
                            }
                        }
                        refreshGold();
                        // An empty name from getChannelName gives the shorter message that omits
                        // the channel.
                        if (channelName.equals("")) {
                            ToastHelper.getInstance().showTextWithDuration("分享成功" + msg, Toast.LENGTH_SHORT);
                        } else {
                            ToastHelper.getInstance().showTextWithDuration("分享到" + channelName + "成功" + msg, Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;
        }
    }

    /**
     * shareType 1 selects SinaWeibo and 2 selects TencentWeibo, while other values pass an empty
     * name. When the account is already authorized, the poster is built at once using the stored
     * user name, or a default name when none is stored. Otherwise showUser is called and
     * ShareActionListener receives the outcome, carrying shareType and the bitmap.
     */
    public final void shareWithPlatform(int shareType, Bitmap bitmap) {

        String platformid = "";
        if (shareType == 1) {
            platformid = SinaWeibo.NAME;
        } else if (shareType == 2) {
            platformid = TencentWeibo.NAME;
        }

        Platform platform = ShareSDK.getPlatform(this, platformid);
        if (platform.isAuthValid()) {
            String uname = platform.getDb().getUserName();
            if (uname != null) {
                composeAppPoster(shareType, uname, bitmap);
            } else {
                composeAppPoster(shareType, "91淘金用户", bitmap);
            }
        } else {
            authFlag = false;
            platform.setPlatformActionListener(new ShareActionListener(this, shareType, bitmap));
            platform.showUser(null);
        }
    }

    /**
     * Draws the poster at the background's size: the background at the origin, a QR code of
     * App.Url, and a recommendation line with uname. It then saves the poster as a JPEG named from
     * shareType and Adid, and shares it.
     */
    public final void composeAppPoster(int shareType, String uname, Bitmap bitmap) {
        try {

            // The QR code is made at 230 and then scaled into a 200 by 200 square at left 25, top
            // 717. The background must therefore be at least 225 wide and 917 tall to show the
            // code whole.
            Bitmap bm = QrCodeUtil.createQrBitmap(DM.everydataShareData.App.Url, 230);

            String Intro = "该APP由\"" + uname + "\"为您推荐";

            int width = bitmap.getWidth(); // 背景图片宽度
            int height = bitmap.getHeight(); // 背景图片高度

            System.out.println("宽" + width + "高" + height);

            System.out.println("宽" + bm.getWidth() + "高" + bm.getHeight());

            Bitmap create = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(create);
            Paint paint = new Paint();
            paint.setDither(true); // 获取跟清晰的图像采样
            paint.setFilterBitmap(true); // 过滤一些

            canvas.drawBitmap(bitmap, 0, 0, paint);

            Rect dst = new Rect(25, 717, 225, 917);

            canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), dst, paint);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

            p.setTextSize(20);

            // 加粗
            p.setTypeface(Typeface.DEFAULT_BOLD);

            // Draws bold gray text at 20 px. The y passed to drawText is the text baseline, not
            // its top.
            p.setColor(Color.rgb(130, 130, 130));
            // 文字开头的X，Y坐标。
            canvas.drawText(Intro, 182, 150, p);

            canvas.save(Canvas.ALL_SAVE_FLAG);

            canvas.restore();

            final String unionFileName = "everydayappshare_big_" + shareType + "_" + DM.everydataShareData.App.Adid + ".jpg";
            String filePath = PicSelectHelper.saveBitmap(unionFileName, create, 5000);

            // Whatever saveBitmap returns, the bitmap is shared under the same file name.
            if (!TextUtils.isEmpty(filePath)) {
                shareAppImage(shareType, unionFileName, create);
            } else {
                shareAppImage(shareType, unionFileName, create);
            }
        } catch (WriterException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }

    }

    /**
     * Shares the current mode's content on shareType. Act shares go through the reused helper with
     * Content, Content2 and Url, using pic for types 1 and 2 and Icon for the rest.
     */
    public final void share(int shareType) {
        this.currentShareType = shareType;
        String url = "";

        if (mode == 1) {
            if (shareHelper == null) {
                shareHelper = new UtileShare(this, 1);
            }
            String text = DM.everydataShareData.Act.Content;

            if (shareType == 2 || shareType == 1) {
                url = new StringBuilder().append(DM.everydataShareData.Act.pic).toString();
            } else {
                url = new StringBuilder().append(DM.everydataShareData.Act.Icon).toString();
            }
            String desc = DM.everydataShareData.Act.Content2;
            String clickUrl = DM.everydataShareData.Act.Url;
            shareHelper.share(shareType, text, desc, url, clickUrl);
        } else {
            // For App shares on types 1 and 2, a poster already composed for this type and Adid is
            // loaded from cache and shared directly. Otherwise the Share_pic background is taken
            // from cache and passed to shareWithPlatform, or fetched through ImageLoader with
            // ShareImageCallback when it is not cached.
            if (shareType == 2 || shareType == 1) {
                url = DM.everydataShareData.App.Share_pic;
                final String unionFileName = "everydayappshare_big_" + shareType + "_" + DM.everydataShareData.App.Adid + ".jpg";
                Bitmap create = ImageUtils.loadBitmap(new StringBuilder().append(unionFileName).append(".jpg").toString(), 0);
                if (create != null) {
                    appShareHelper = new UtileShare(this, 2);
                    appShareHelper.shareApp(DM.everydataShareData.App.App_name, DM.everydataShareData.App.Url_down, shareType, DM.everydataShareData.App.Content, unionFileName, DM.everydataShareData.App.Icon, DM.everydataShareData.App.Url, create);
                } else {
                    android.graphics.Bitmap bitmap = ImageUtils.loadBitmap(url, 0);
                    if (bitmap != null) {
                        shareWithPlatform(shareType, bitmap);
                    } else if (!TextUtils.isEmpty(url)) {
                        ImageLoader.getInstance().loadImage(0, url, 0, 0, new ShareImageCallback(this, shareType));
                    }
                }

            } else {

                // Other types share the app icon under a PNG name built from Adid, taken from
                // cache or fetched the same way.
                String unionFileName = "everydayappshare_icon_" + DM.everydataShareData.App.Adid + ".png";
                Bitmap bm = ImageUtils.loadBitmap(DM.everydataShareData.App.Icon, 0);

                if (bm != null) {
                    shareAppImage(shareType, unionFileName, bm);
                } else {
                    if (!TextUtils.isEmpty(DM.everydataShareData.App.Icon)) {
                        ImageLoader.getInstance().loadImage(0, DM.everydataShareData.App.Icon, 0, 0, new ShareNamedImageCallback(this, shareType, unionFileName));
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh app helper each time and shares img under imgName, together with the app's
     * name, download link, content, icon and link.
     */
    public final void shareAppImage(int shareType, String imgName, Bitmap img) {
        appShareHelper = new UtileShare(this, 2);
        appShareHelper.shareApp(DM.everydataShareData.App.App_name, DM.everydataShareData.App.Url_down, shareType, DM.everydataShareData.App.Content, imgName, DM.everydataShareData.App.Icon, DM.everydataShareData.App.Url, img);
    }

    @Override
    public final void onTitleBackClick() {
        // Removes this activity's requests and its callback, then sends request 209 and finishes
        // with the exit animation.
        ActivityRequestStack.getInstance().removeForActivity(this);
        RequestManager.getInstance().removeCallback(this);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sid", AppConfig.nickName);
        RequestManager.getInstance().sendRequest(209, "c=ActivityUI&m=GetNoviceProc", data);
        ActivityNavigator.finishWithAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_share);

        Intent intent = getIntent();
        // The "from" extra is read as a decimal string. If it is absent or empty, fromType stays
        // 0.
        if (intent.getExtras() != null) {
            String sf = intent.getExtras().getString("from");
            if (!TextUtils.isEmpty(sf)) {
                fromType = Integer.valueOf(sf);
            }
        }

        // Registered before request 165 is sent, so the reply can reach onResult.
        RequestManager.getInstance().addCallback(this);

        viewPager = (ViewPager) findViewById(R.id.viewpagerShare);

        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        // Stays hidden until onResult has pages to show.
        scrollView.setVisibility(View.INVISIBLE);
        this.resources = getResources();
        titleBar = (ViewTitle) findViewById(R.id.chongxuan_titleBar);
        titleBar.setData(this, R.string.everyday_share_title);
        titleBar.setBgColor(2131165218);
        titleBar.setBackBgSelector(R.drawable.btn_orange_bg);
        channelBar = (LinearLayout) findViewById(R.id.classify_info_bar);
        channelPanel = (LinearLayout) findViewById(R.id.layout_share_channel_panel);

        channelViews = new RelativeLayout[]{
                (RelativeLayout) findViewById(R.id.share_channel_relative1),
                (RelativeLayout) findViewById(R.id.share_channel_relative2),
                (RelativeLayout) findViewById(R.id.share_channel_relative3),
                (RelativeLayout) findViewById(R.id.share_channel_relative4),
                (RelativeLayout) findViewById(R.id.share_channel_relative5),
                (RelativeLayout) findViewById(R.id.share_channel_relative6)};

        // Every tile gets its own listener bound to this activity, including tiles that are later
        // hidden.
        for (int i = 0; i < 6; i++) {
            channelViews[i].setOnClickListener(new ShareChannelClickListener(this));
        }

        this.goldText = (TextView) findViewById(R.id.reward_text);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sid", AppConfig.nickName);
        data.put("Invcode", AppConfig.userPassword);

        // Request 165 carries sid and Invcode.
        RequestManager.getInstance().requestInActivity(this, 165, "c=ActivityUI&m=GetShareEveryday", data);
        adjustLayoutSizes();

        // handler is assigned last. sendHandlerMessage and the QR failure path in composeAppPoster
        // both need it set.
        this.handler = new ShareResultHandler(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back while a task is busy only hides the spinner and stays on the screen. Otherwise it
        // leaves like the title back button. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTaskBusy()) {
                hideSpinner();
            } else {
                onTitleBackClick();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
