package com.fc.zhuanke.ui.high;

import android.view.View;
import android.webkit.WebSettings;

import com.fc.zhuanke.R;
import com.fc.zhuanke.view.ViewWebNew;

/**
 * 网页截图任务: 在任务网页(HelpUrl)中按示例截图后提交
 */
public class HighPicTaskWebShotAty extends HighPicTaskGalleryAty {
    @Override
    void showTask() {
        super.showTask();
        ViewWebNew web = (ViewWebNew) findViewById(R.id.viewWeb);
        web.setVisibility(View.VISIBLE);
        web.loadPage(this, taskInfo.HelpUrl, WebSettings.LOAD_DEFAULT);
    }
}
