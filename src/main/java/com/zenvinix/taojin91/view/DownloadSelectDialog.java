package com.zenvinix.taojin91.view;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagAppItem;
import com.zenvinix.taojin91.data.tagQuickdownDialogData;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.ui.taskhall.DownloaderActivity;
import com.zenvinix.taojin91.ui.taskhall.TaskHallAdapter;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DownloadSelectDialog implements SubmitCallback {
    private int type;
    KeyCancelDialog dialog;
    private TextView titleView;
    private TextView msgView;
    private LinearLayout appListLayout;
    private LinearLayout moreLayout;
    private ImageView closeButton;
    private RelativeLayout[] itemViews;
    TextView tipView;
    Button confirmButton;
    BaseActivity activity;
    boolean loading;
    private int selectCount;
    int checkedCount;
    RewardItemHolder[] itemHolders;
    ArrayList<tagTaskAppData.tagTaskAppDataApps> selectedApps;
    private static DownloadSelectDialog instance;

    private DownloadSelectDialog() {
    }

    public static DownloadSelectDialog getInstance() {
        if (instance == null) {
            instance = new DownloadSelectDialog();
        }
        return instance;
    }

    public final void init(BaseActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public final void reportDownload(String downType) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppConfig.nickName);
        params.put("type", new StringBuilder(String.valueOf(type)).toString());
        params.put("downType", downType);
        RequestManager.getInstance().sendRequest(326, "activity/SpeedDownloadCount", params);
    }

    @Override
    public final void submit(String downType) {
        reportDownload(downType);
    }

    public final void show() {
        if (!loading) {
            loading = true;
            dialog = new KeyCancelDialog(this, activity);
            dialog.setCanceledOnTouchOutside(false);
            titleView = (TextView) dialog.findViewById(R.id.title);
            msgView = (TextView) dialog.findViewById(R.id.message);
            tipView = (TextView) dialog.findViewById(R.id.tv_tip);
            closeButton = (ImageView) dialog.findViewById(R.id.close_btn);
            confirmButton = (Button) dialog.findViewById(R.id.downReward_btn);
            appListLayout = (LinearLayout) dialog.findViewById(R.id.layout_rewardList);
            moreLayout = (LinearLayout) dialog.findViewById(R.id.layout_more);
            itemViews = new RelativeLayout[8];
            itemViews[0] = (RelativeLayout) dialog.findViewById(R.id.first_itemContainer);
            itemViews[1] = (RelativeLayout) dialog.findViewById(R.id.second_itemContainer);
            itemViews[2] = (RelativeLayout) dialog.findViewById(R.id.third_itemContainer);
            itemViews[3] = (RelativeLayout) dialog.findViewById(R.id.fourth_itemContainer);
            itemViews[4] = (RelativeLayout) dialog.findViewById(R.id.fifth_itemContainer);
            itemViews[5] = (RelativeLayout) dialog.findViewById(R.id.sixth_itemContainer);
            itemViews[6] = (RelativeLayout) dialog.findViewById(R.id.seventh_itemContainer);
            itemViews[7] = (RelativeLayout) dialog.findViewById(R.id.eighth_itemContainer);
            tipView.setVisibility(View.GONE);
            appListLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            closeButton.setOnClickListener(new CancelClickListener(this));
            confirmButton.setOnClickListener(new ConfirmClickListener(this));
            checkedCount = 0;
            itemHolders = null;
            selectedApps = new ArrayList<>();
            showPopup();
        }
    }

    void loadPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppConfig.nickName);
        params.put("PageNum", new StringBuilder(String.valueOf(page)).toString());
        params.put("Join", "0");
        RequestManager.getInstance().sendRequestWithCallback(
                11,
                "c=GoldWashingUI&m=GetApps1",
                params,
                new AppListCallback(this, page));
    }

    final void showPopup() {
        if (DM.quickdowndialogInfor != null
                && DM.quickdowndialogInfor.config_popup != null) {
            int size = DM.quickdowndialogInfor.config_popup.size();
            for (int i = 0; i < size; i++) {
                tagQuickdownDialogData.MsgItem msgItem = DM.quickdowndialogInfor.config_popup.get(i);
                if (msgItem.type == type) {
                    titleView.setText(msgItem.title);
                    msgView.setText(Html.fromHtml(msgItem.msg));
                    selectCount = msgItem.select;
                    if (TaskHallAdapter.apps != null && TaskHallAdapter.apps.size() > 0) {
                        for (tagTaskAppData.tagTaskAppDataApps app : TaskHallAdapter.apps) {
                            if (app.TaskType == 1 && !app.AppUrl.equals("0")) {
                                selectApp(app);
                                if (selectedApps.size() == 8) {
                                    break;
                                }
                            }
                        }
                        if (TaskHallAdapter.maxPage == TaskHallAdapter.curPage && selectedApps.size() == 0) {
                            tipView.setVisibility(View.VISIBLE);
                            confirmButton.setText("我知道了");
                            showDialog();
                            return;
                        } else if (selectedApps.size() == 8) {
                            showAppList();
                            return;
                        } else {
                            if (TaskHallAdapter.maxPage == TaskHallAdapter.curPage) {
                                showAppList();
                                return;
                            } else {
                                loadPage(TaskHallAdapter.curPage + 1);
                                return;
                            }
                        }
                    } else {
                        loadPage(1);
                        return;
                    }
                }
            }
            loading = false;
        } else {
            loadConfig();
        }
    }

    final void loadConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("sid", new StringBuilder(String.valueOf(AppConfig.nickName)).toString());
        RequestManager.getInstance().sendRequestWithCallback(
                325,
                "activity/getSpeedDownloadConfig",
                params,
                new AwardAdapter(this));
    }

    void selectApp(tagTaskAppData.tagTaskAppDataApps app) {
        switch (DownloadManager.getInstance().getOrCreateTask(app.AppId, app.AppBao, app.AppUrl).getState()) {
            case '\u0001':
                app.isCheck = 0;
                selectedApps.add(app);
                break;
            default:
                break;
        }
    }

    final void showAppList() {
        int listSize = selectedApps.size();
        if (listSize > 4) {
            appListLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
        } else if (listSize > 0) {
            appListLayout.setVisibility(View.VISIBLE);
        }
        itemHolders = new RewardItemHolder[listSize];
        for (int i = 0; i < 8; i++) {
            if (i >= listSize) {
                itemViews[i].setVisibility(View.INVISIBLE);
            } else {
                tagTaskAppData.tagTaskAppDataApps app = selectedApps.get(i);
                boolean select;
                if (i < selectCount) {
                    select = true;
                } else {
                    select = false;
                }
                itemHolders[i] = new RewardItemHolder(this, itemViews[i], select);
                itemHolders[i].bind(app.AppName, app.GiftBeanNum, app.AppIcon);
            }
        }
        confirmButton.setText("下载选中任务");
        showDialog();
    }

    final void showDialog() {
        loading = false;
        if (!activity.isFinishing()) {
            dialog.show();
            reportDownload("pop");
        }
    }

    final void startDownload() {
        if (selectedApps != null && selectedApps.size() > 0) {
            for (tagTaskAppData.tagTaskAppDataApps app : selectedApps) {
                if (app.isCheck == 1) {
                    DownloadManager.getInstance().getOrCreateTask(app.AppId, app.AppBao, app.AppUrl);
                    DownloadManager.getInstance().startTask(app.AppId, true);
                    if (app.TaskType == 1) {
                        DM.tempOneData = new tagAppItem();
                        DM.tempOneData.AppBao = app.AppBao;
                        DM.tempOneData.AppIcon = app.AppIcon;
                        DM.tempOneData.AppId = app.AppId;
                        DM.tempOneData.AppName = app.AppName;
                        DM.tempOneData.AppUrl = app.AppUrl;
                        int appId = app.AppId;
                        int nums = DM.tempData.size();
                        if (nums > 0) {
                            for (int i = 0; i < nums; i++) {
                                if (DM.tempData.get(i).AppId == appId) {
                                    break;
                                } else if (i == nums - 1) {
                                    DM.tempData.add(DM.tempOneData);
                                }
                            }
                        }
                    }
                }
            }
            reportDownload(new StringBuilder(String.valueOf(checkedCount)).toString());
            ActivityNavigator.startActivity(activity, DownloaderActivity.class);
        }
    }
}
