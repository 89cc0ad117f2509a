/*
 * Shows a paged list of share items inside a RelativeLayout and drives sharing them with reward
 * feedback. Picking an item through selectShare or setAppshareData sets selectedShare, which
 * loadChannelIcon, shareWithPicture and sendShare then use to index shareList, so one of them must
 * run first. For shareId 1 or 2 the picture comes from disk, memory cache or ImageLoader, is
 * stamped with a QR code through shareToPlatform and shareWithPicture, and goes to weiboHelper;
 * other ids send the app icon. A second flow stores a tagShareContent via showShareContent or
 * onShareResult, sends it with shareContentToChannel and reports rewards through showShareReward
 * and showShareResult.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import com.zenvinix.taojin91.image.ImageUtils;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.google.zxing.WriterException;
import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagAppshareListData;
import com.zenvinix.taojin91.data.tagAppshareListData.tagShareAppsData;
import com.zenvinix.taojin91.data.tagNoviceProc;
import com.zenvinix.taojin91.data.tagShareReward;
import com.zenvinix.taojin91.data.tagShareRewardShareData;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.BitmapCache;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.PicSelectHelper;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.util2.QrCodeUtil;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

import java.util.List;

/**
 * @desc 赚金豆
 * 
 */
public class ActivityCenterPage3 extends RelativeLayout {

    /**
     * Set by the first constructor or setRoot; the XML constructor leaves it, tabActivity and
     * handler unset.
     */
    private MainActivity mainActivity;
    private ListView listView;
    ListViewBottomLoadingUI loadingUI;
    ShareAdapter adapter;
    private Resources resources;
    private Handler handler;
    private ShareHelper weiboHelper;
    /**
     * Reset to true by resetCanLoadMore and cleared once a page arrives or onShareLoadFinished
     * runs.
     */
    boolean canLoadMore = true;
    /** 列表中选中项 */
    public int selectedShare = -1;
    /** 点击的渠道 */
    int channelIndex, selectedPage;
    /** 分享列表数据 */
    public List<tagShareAppsData> shareList;
    /** 分享完成奖励弹框 */
    DialogController shareDialog;
    /** 赚金币弹框 */
    DialogController rewardDialog;
    /**
     * Written by showShareContent and onShareResult; shareContentToChannel and showShareReward
     * read it, so one of those writers must run first.
     */
    tagShareReward.tagShareContent shareContent;

    ShareHelper shareHelper;

    TabActivityCenter tabActivity;

    public ActivityCenterPage3(MainActivity context, TabActivityCenter activity) {
        super(context);
        this.mainActivity = context;
        this.tabActivity = activity;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_detail_comment_bar, this);

        initViews();

        handler = new ShareHandler(this);
    }

    public ActivityCenterPage3(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_detail_comment_bar, this);

        initViews();
    }

    /** 将当前分享内容分享到指定渠道 */
    static void shareContentToChannel(ActivityCenterPage3 page, int index) {
        // selectedPage is stored first because the ShareId lookup below indexes ShareList with it,
        // e.g. index 2 shares with ShareList.get(2).ShareId.
        page.selectedPage = index;
        String content = page.shareContent.Content;
        // A null or empty Pic list sends an empty picture url instead of failing.
        String picUrl = page.shareContent.Pic != null && page.shareContent.Pic.size() > 0 ? page.shareContent.Pic.get(0).Url : "";
        String content2 = page.shareContent.Content2;
        int shareId = page.shareContent.ShareList.get(page.selectedPage).ShareId;
        page.shareHelper.shareContent(shareId, content, content2, picUrl, page.shareContent.Url);
    }

    /**
     * Maps channel codes 1 to 6 to string resources; any other code yields the empty string, which
     * showShareResult uses to pick its generic toast.
     */
    final String getChannelName(int type) {
        String channel = "";
        switch(type) {
        case 1:
            channel = resources.getString(R.string.share_channel_sinaweibo);
            break;

        case 2:
            channel = resources.getString(R.string.share_channel_tencentweibo);
            break;

        case 3:
            channel = resources.getString(R.string.share_channel_qzone);
            break;

        case 4:
            channel = resources.getString(R.string.share_channel_qq);
            break;

        case 5:
            channel = resources.getString(R.string.share_channel_wechat);
            break;

        case 6:
            channel = resources.getString(R.string.share_channel_moments);
            break;
        }

        return channel;
    }

    public void setRoot(MainActivity mainActivity, TabActivityCenter tabActivityCenter) {
        this.tabActivity = tabActivityCenter;
        this.mainActivity = mainActivity;
    }

    /** 初始化页面控件 */
    private void initViews() {
        resources = getResources();

        // The inflated layout must contain share_lv; the bottom loading UI and the scroll listener
        // are both attached to that list.
        listView = (ListView)findViewById(R.id.share_lv);
        loadingUI = new ListViewBottomLoadingUI(listView);
        adapter = new ShareAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ShareScrollListener(this));
    }

    final void restoreListPosition() {
        if(listView != null) {
            ImageUtils.postLayout(listView);
        }
    }

    static void resetCanLoadMore(ActivityCenterPage3 page) {
        page.canLoadMore = true;
    }

    /** 服务器数据已经加载完毕 */
    public final void onShareLoadFinished() {
        canLoadMore = false;
        loadingUI.hideLoading();
    }

    /**
     * channel indexes the Chanal list of the selected share and is kept in channelIndex. An empty
     * image url with no cached bitmap makes either branch do nothing.
     */
    public final void loadChannelIcon(int channel) {
        channelIndex = channel;
        int shareId = shareList.get(selectedShare).Chanal.get(channel).ShareId;
        if(shareId == 1 || shareId == 2) {
            String imageUrl = shareList.get(selectedShare).Share_pic;
            String picName = "appsharepic_" + shareId + "_" + shareList.get(selectedShare).Adid + ".jpg";
            // A bitmap found through ImageUtils is shared as is, without composing a QR image.
            Bitmap bmp = ImageUtils.loadBitmap(picName + ".jpg", 0);

            if(bmp != null) {
                weiboHelper.shareApp(shareList.get(selectedShare).App_name, shareList.get(selectedShare).Url_down, shareId, shareList.get(
                        selectedShare).Content, picName, shareList.get(selectedShare).Icon, shareList.get(selectedShare).Url, bmp);
            } else {
                // Otherwise the raw share picture from memory goes to shareToPlatform for
                // composition; on a miss ImageLoader fetches it and hands it to ShareCallback
                // together with shareId.
                bmp = BitmapCache.getInstance().getBitmap(imageUrl, 0);

                if(bmp != null) {
                    shareToPlatform(shareId, bmp);
                } else if(!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().loadImage(0, imageUrl, 0, 0, new ShareCallback(this, shareId));
                }
            }
        } else {
            // Other channel ids share the app icon, named after Adid, without a QR image.
            String picName = "appiconpic_" + shareList.get(selectedShare).Adid + ".png";
            Bitmap bmp = BitmapCache.getInstance().getBitmap(shareList.get(selectedShare).Icon, 0);

            if(bmp != null) {
                sendShare(shareId, picName, bmp);
            } else if(!TextUtils.isEmpty(shareList.get(selectedShare).Icon)) {
                ImageLoader.getInstance().loadImage(0, shareList.get(selectedShare).Icon, 0, 0, new ShareImageCallback(this, shareId, picName));
            }
        }
    }

    public final void showShareReward(int creditChange, int shareId) {
        // An already visible reward dialog makes the call return, so repeated results don't stack
        // dialogs.
        if(shareDialog != null && shareDialog.isShowing()) {
            return;
        }

        // Only a result for the share currently held in shareContent shows anything. A positive
        // creditChange such as 5 adds 5 to AppConfig.pageIndex and shows the formatted gold text;
        // zero or less shows the plain success message.
        if(shareContent.ShareId == shareId) {
            shareDialog = new DialogController(mainActivity);
            shareDialog.configure(1, 8, new ShareResultListener(this));
            if(creditChange > 0) {
                AppConfig.pageIndex += creditChange;
                shareDialog.setMessage(String.format(resources.getString(R.string.share_reward_gold), creditChange));
            } else {
                shareDialog.setMessageRes(R.string.share_success);
            }
            shareDialog.show();
        }
    }

    public final void shareToPlatform(int shareId, Bitmap bitmap) {
        String platName = "";
        // Ids 1 and 2 map to Sina and Tencent Weibo; any other id asks ShareSDK for a platform
        // with an empty name.
        if(shareId == 1) {
            platName = SinaWeibo.NAME;
        } else if(shareId == 2) {
            platName = TencentWeibo.NAME;
        }

        Platform platform = ShareSDK.getPlatform(mainActivity, platName);
        // A valid platform supplies its stored user name for the caption, with a fixed fallback
        // when none is stored; otherwise showUser is requested and PlatformAuthListener receives
        // the outcome along with shareId and the bitmap.
        if(platform.isValid()) {
            String userName = platform.getDb().getUserName();
            if(userName != null) {
                shareWithPicture(shareId, userName, bitmap);
            } else {
                shareWithPicture(shareId, "91淘金用户", bitmap);
            }
        } else {
            platform.setPlatformActionListener(new PlatformAuthListener(this, shareId, bitmap));
            platform.showUser(null);
        }
    }

    public final void shareWithPicture(int shareId, String userName, Bitmap bmp) {
        try {
            // The QR code encodes the selected share's Url at size 230 and is composed with bmp
            // and a recommendation caption containing userName, then saved as a jpg keyed by
            // shareId and Adid before being sent.
            Bitmap qrCode = QrCodeUtil.createQrBitmap(shareList.get(selectedShare).Url, 230);

            Bitmap newBitmap = QrCodeUtil.composeShareImage(bmp, qrCode, "该APP由\"" + userName + "\"为您推荐");

            String picName = "appsharepic_" + shareId + "_" + shareList.get(selectedShare).Adid + ".jpg";
            TextUtils.isEmpty(PicSelectHelper.saveBitmap(picName, newBitmap, 5000));

            sendShare(shareId, picName, newBitmap);
        } catch(WriterException e) {
            e.printStackTrace();
            // A QR encoding failure posts message 3 to handler instead of sharing.
            handler.sendEmptyMessage(3);
        }
    }

    public final void selectShare(int position, boolean record) {
        // record true reports the item's Shid as a click; the dialog is rebuilt for every
        // selection.
        if(record) {
            TabActivityCenter.reportShareClick(shareList.get(position).Shid + "");
        }

        selectedShare = position;
        rewardDialog = new DialogController(mainActivity);
        rewardDialog.configure(6, 2, new ShareDialogListener(this));
        rewardDialog.setOutsideTouchEnabled(true);
        rewardDialog.setShareApp(shareList.get(position));
        rewardDialog.show();
    }

    public final void showShareContent(tagShareReward.tagShareContent data) {
        shareContent = data;
        // Any open reward dialog is dismissed first so only the content dialog remains.
        if(rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
        rewardDialog = new DialogController(mainActivity);
        rewardDialog.configure(6, 2, new ShareContentDialogListener(this));
        rewardDialog.setOutsideTouchEnabled(true);
        rewardDialog.setShareContent(shareContent);
        rewardDialog.show();
    }

    public final void onShareResult(tagShareReward.tagShareContent data, boolean result) {
        shareContent = data;

        // A failed result asks for fresh content for the same ShareId; a success shows the reward
        // dialog with creditChange 0, which gives the plain success message.
        if(!result) {
            TabActivityCenter.requestShareContent(shareContent.ShareId + "");
        } else {
            this.showShareReward(0, shareContent.ShareId);
        }
    }

    public final void showShareResult(tagShareRewardShareData data) {
        if(data != null) {
            // Gold is added and toasted only for Status 0 with positive Gold; the novice data
            // below is handled whatever the status.
            if(data.Status == 0 && data.Gold > 0) {
                AppConfig.pageIndex += data.Gold;
                String channel = getChannelName(data.Chanal);
                String message = String.format(BitmapLoader.getInstance().getStringById(R.string.share_gold_suffix), data.Gold);
                if(channel.equals("")) {
                    ToastHelper.getInstance().showTextWithDuration("分享成功" + message, 0);
                } else {
                    ToastHelper.getInstance().showTextWithDuration("分享到" + channel + "成功" + message, 0);
                }
            }

            tagNoviceProc.tagNoviceProcData pop = data.Novice;
            if(pop != null && data != null) {
                Utils.handleNoviceProc(pop, mainActivity);
            }
        }
    }

    public final void sendShare(int shareId, String picFileName, Bitmap bitmap) {
        // Every argument comes from shareList at selectedShare, using Icon_share rather than Icon.
        weiboHelper.shareApp(shareList.get(selectedShare).App_name, shareList.get(selectedShare).Url_down, shareId, shareList.get(selectedShare).Content,
                picFileName, shareList.get(selectedShare).Icon_share, shareList.get(selectedShare).Url, bitmap);
    }

    public void setAppshareData(tagAppshareListData data) {
        // Scans for the item whose Shid equals Choice; with no match selectedShare keeps its
        // previous value, -1 if nothing was picked before.
        int choice = data.Choice; // 选中分享的ID
        shareList = data.Shares;
        int size = shareList.size();
        for(int i = 0; i < size; i++) {
            if(choice == shareList.get(i).Shid) {
                selectedShare = i;
                break;
            }
        }

        // 界面刷新
        if(adapter != null) {
            // The list returns to the top after each refresh.
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
        }
    }

    public void setShareRewardData(tagShareReward data) {
        // Loading stops before the adapter check, so a missing adapter still hides the spinner.
        canLoadMore = false;
        loadingUI.hideLoading();
        if(adapter == null) {
            return;
        }

        // Page 1 replaces the list while later pages append, e.g. CurPage 2 adds its Shares after
        // those of page 1.
        if(data.CurPage == 1) {
            adapter.clearData();
        }
        adapter.addData(data.Shares);
        adapter.setMaxPage(data.MaxPage);
        adapter.setCurPage(data.CurPage);
        restoreListPosition();
    }
}
