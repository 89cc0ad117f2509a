package com.fc.zhuanke.ui;

import static com.fc.zhuanke.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fc.zhuanke.R;
import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.view.ViewPageHighTask;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.zhuanke.StartZhuanke;

@RunWith(RobolectricTestRunner.class)
public class ZhuankeStartTest {

    @Test
    public void testActivityOpensTheTaskListFilledFromTheBackend() throws Exception {
        TaskListActivity tasks = launch();
        assertTrue(AppConfig.dataLoaded);
        assertEquals(180, AppConfig.taskConfig.JeTime);
        // the store's trial and screenshot tasks, in its order
        assertEquals("  试玩天天消消乐3分钟  +1.20元\n  试玩快看新闻2分钟  +0.80元\n"
                + "  注册记账本并截图  +2.50元\n  在应用市场下载阅读宝  +1.50元\n"
                + "  在应用市场下载美食菜谱并截图  +2.00元\n  在应用市场好评天气通  +1.80元\n",
                StartZhuanke.shown(StartZhuanke.page(tasks, ViewPageHighTask.class)));
    }

    @Test
    public void aFailedLoadOffersTheRetryThatLoadsTheList() throws Exception {
        // the network answers with its own sign-in page (no JSON) until the user has signed in
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")), 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html><body>请先登录网络</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        System.setProperty("http.proxyHost", portal.getAddress().getHostString());
        System.setProperty("http.proxyPort", "" + portal.getAddress().getPort());
        final MainActivityNew main;
        try {
            main = splash();
            settle();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            portal.stop(0);
        }
        assertEquals("网络连接失败，请检查网络后重试", message(dialog()));
        answer(R.id.dialogConfirm);
        StartZhuanke.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        open(main, TaskListActivity.class);
    }
}
