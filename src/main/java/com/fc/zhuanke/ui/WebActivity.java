package com.fc.zhuanke.ui;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.fc.zhuanke.R;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.view.ViewTitle;
import com.fc.zhuanke.view.ViewWebNew;

/**
 * 打开网页: extras "url" 与 "title"
 */
public class WebActivity extends ZKBaseActivity {
    private ViewWebNew webView;

    @Override
    protected void initWidgets() {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        ((ViewTitle) findViewById(R.id.title)).init(this, getIntent().getStringExtra("title"));
        webView = (ViewWebNew) findViewById(R.id.viewWeb);
        webView.loadPage(this, getIntent().getStringExtra("url"), WebSettings.LOAD_DEFAULT);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onBackPressed() {
        webView.onBack();
    }

    @Override
    public void onNetworkChanged(boolean isAvailable) {
    }

    @Override
    public void onRefresh() {
        webView.release();
        finish();
    }
}
