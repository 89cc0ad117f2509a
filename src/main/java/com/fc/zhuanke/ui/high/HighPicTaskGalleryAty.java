package com.fc.zhuanke.ui.high;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.zhuanke.R;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.model.tagHighTaskDetaileInfo;
import com.fc.zhuanke.model.tagPic;
import com.fc.zhuanke.utils.ActivityNav;
import com.fc.zhuanke.utils.JsonUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.view.ViewTitle;
import com.fclib.event.EventBus;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.picViewer.PicItem;
import com.fclib.picViewer.PicViewer;
import com.fclib.util.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图集截图任务(gaoe/info): 按示例图截图后提交; 提交成功时发出事件 11 并关闭
 */
public class HighPicTaskGalleryAty extends ZKBaseActivity {
    String appId;
    tagHighTaskDetaileInfo taskInfo;
    private PicViewer picViewer;

    @Override
    protected void initWidgets() {
        appId = getIntent().getStringExtra("appId");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_highpic_task);
        ((ViewTitle) findViewById(R.id.title)).init(this, "截图任务详情");
        findViewById(R.id.rootContainer).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListeners() {
        showLoadingWithTitle("gaoe/info", 1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("IDTask", appId);
        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "gaoe/info",
                RequestParams.encrypt(params, "leeencry"), new NetCallback() {
                    @Override
                    public void onFailure(int code, String msg, RequestParams params) {
                        super.onFailure(code, msg, params);
                        hideLoadingDialog();
                        if (code == 51) {
                            RootUtils.handleRequestError("gaoe/info", 1, HighPicTaskGalleryAty.this, params);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        hideLoadingDialog();
                        taskInfo = JsonUtils.fromJson((JSONObject) result, tagHighTaskDetaileInfo.class);
                        if (taskInfo != null) {
                            showTask();
                        } else {
                            ToastUtil.getInstance().show(R.string.toast_error_data_analyze, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    void showTask() {
        AppConfig.timeLimit = taskInfo.TimeLimit;
        AppConfig.screenshotsDir = taskInfo.ScreenshotsDir;
        findViewById(R.id.rootContainer).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.name)).setText(taskInfo.Title);
        ((TextView) findViewById(R.id.rmb)).setText(taskInfo.Gold);
        ((TextView) findViewById(R.id.taskStep)).setText(Html.fromHtml(taskInfo.Content));
        final List<PicItem> demos = new ArrayList<PicItem>();
        if (taskInfo.DemoPicList != null) {
            for (tagPic pic : taskInfo.DemoPicList) {
                if (pic != null && !TextUtils.isEmpty(pic.Src) && pic.Src.startsWith("http")) {
                    PicItem item = new PicItem();
                    item.url = pic.Src;
                    item.width = pic.Width;
                    item.height = pic.High;
                    demos.add(item);
                }
            }
        }
        View example = findViewById(R.id.example);
        example.setVisibility(demos.isEmpty() ? View.GONE : View.VISIBLE);
        example.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (picViewer == null) {
                    picViewer = new PicViewer(HighPicTaskGalleryAty.this, demos, 0,
                            AppConfig.screenWidth, AppConfig.screenHeight);
                } else {
                    picViewer.show(0);
                }
            }
        });
        findViewById(R.id.choicePic).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("data", new Gson().toJson(taskInfo));
                ActivityNav.startForResult(HighPicTaskGalleryAty.this, ChoicePicActivity2.class, 1, bundle);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            EventBus.getInstance().post(11, 3, 0, appId);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (picViewer == null || !picViewer.handleBack()) {
            onRefresh();
        }
    }

    @Override
    public void onNetworkChanged(boolean isAvailable) {
    }

    @Override
    public void onRefresh() {
        finish();
    }
}
