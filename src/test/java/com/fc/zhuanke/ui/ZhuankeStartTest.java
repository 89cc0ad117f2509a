package com.fc.zhuanke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fc.zhuanke.Device;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.view.ViewPageHighTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.zhuanke.StartZhuanke;

@RunWith(RobolectricTestRunner.class)
public class ZhuankeStartTest {

    @Test
    public void testActivityOpensTheTaskListFilledFromTheBackend() throws Exception {
        TaskListActivity tasks = Device.launch();
        assertTrue(AppConfig.dataLoaded);
        assertEquals(180, AppConfig.taskConfig.JeTime);
        // the store's trial and screenshot tasks, in its order
        assertEquals("  试玩天天消消乐3分钟  +1.20元\n  试玩快看新闻2分钟  +0.80元\n"
                + "  注册记账本并截图  +2.50元\n  在应用市场下载阅读宝  +1.50元\n"
                + "  在应用市场下载美食菜谱并截图  +2.00元\n  在应用市场好评天气通  +1.80元\n",
                StartZhuanke.shown(StartZhuanke.page(tasks, ViewPageHighTask.class)));
    }
}
