package com.fc.zhuanke.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.fc.zhuanke.R;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.model.tagConfigData;
import com.fc.zhuanke.utils.ActivityNav;
import com.fc.zhuanke.utils.JsonUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.util.AccountUtils;
import com.fclib.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页: 读取屏幕与设备信息, 载入配置(app/init)后打开任务列表; 留在任务列表之下
 */
public class MainActivityNew extends ZKBaseActivity {
    @Override
    protected void initWidgets() {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_new);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
        AppConfig.deviceId = AccountUtils.getUserId(this);
    }

    @Override
    protected void initListeners() {
        loadConfig();
    }

    private void loadConfig() {
        showLoadingWithTitle("app/init", 3);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", AppConfig.deviceId);
        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "app/init",
                RequestParams.encrypt(params, "leeencry"), new NetCallback() {
                    @Override
                    public void onFailure(int code, String msg, RequestParams params) {
                        super.onFailure(code, msg, params);
                        showMessageDialog("app/init");
                        // -999 reloads by itself (onSessionReset); every other failure offers the retry
                        if (code != -999) {
                            RootUtils.handleRequestError("app/init", 3, MainActivityNew.this, params);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        showMessageDialog("app/init");
                        tagConfigData config = JsonUtils.fromJson((JSONObject) result, tagConfigData.class);
                        if (config == null) {
                            ToastUtil.getInstance().show(R.string.toast_error_data_analyze, Toast.LENGTH_SHORT);
                            return;
                        }
                        AppConfig.configInfo = config.configInfo;
                        AppConfig.taskConfig = config.taskConfig;
                        AppConfig.popupConfig = config.popupConfig;
                        AppConfig.largeEntryConfig = config.largeEntryConfig;
                        AppConfig.largeActivity = config.largeActivity;
                        AppConfig.statusBarColor = config.statusBarColor;
                        if (config.listExpireSeconds > 0) {
                            AppConfig.listExpireSeconds = config.listExpireSeconds;
                        }
                        AppConfig.dataLoaded = true;
                        ActivityNav.open(MainActivityNew.this, TaskListActivity.class, null);
                    }
                });
    }

    /** 登录失效或全局数据丢失: 页面已全部关闭, 重新载入 */
    @Override
    public void onSessionReset() {
        AppConfig.dataLoaded = false;
        clearSessionExpired();
        loadConfig();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the task list closes the program; the list, finishing, leaves the stack only in its onDestroy.
        if (AppConfig.dataLoaded && (isActivityStackEmpty() || getCurrentActivity().isFinishing())) {
            finish();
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
