package com.fc.zhuanke.ui;

import static com.fc.zhuanke.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.ViewGroup;

import com.fc.zhuanke.R;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.model.tagDoingTask;
import com.fc.zhuanke.ui.high.HighPicTaskGalleryAty;
import com.fc.zhuanke.ui.high.HighPicTaskWebGalleryAty;
import com.fc.zhuanke.ui.high.HighPicTaskWebShotAty;
import com.fc.zhuanke.ui.high.HighTaskInforActivity;
import com.fc.zhuanke.ui.market.PlatformCommentJTAty;
import com.fc.zhuanke.ui.market.PlatformDownAty;
import com.fc.zhuanke.ui.market.PlatformDownJTAty;
import com.fc.zhuanke.view.ViewPageHighTask;
import com.fc.zhuanke.view.ViewPageSignTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.zhuanke.StartZhuanke;

@RunWith(RobolectricTestRunner.class)
public class TaskListJobsTest {

    /** Each tab's red dot: its count, or "-" when hidden. */
    private static String dots(TaskListActivity tasks) {
        ViewGroup title = (ViewGroup) tasks.findViewById(R.id.pageTitle);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            android.widget.TextView tip = (android.widget.TextView) title.getChildAt(i).findViewById(R.id.tabTip);
            sb.append(shown(tip) ? tip.getText() : "-").append(' ');
        }
        return sb.toString();
    }

    @Test
    public void backOnTheListLeavesTheProgram() throws Exception {
        TaskListActivity tasks = launch();
        back(tasks, ZKBaseActivity.mainActivity);
        assertTrue(tasks.isFinishing());
        assertTrue(ZKBaseActivity.mainActivity.isFinishing());
    }

    @Test
    public void theTabsLoadAsTheyAreViewedAndTheirDotsClear() throws Exception {
        TaskListActivity tasks = start();
        // task/task_num for the tabs not yet viewed: the large tab's one, the sign tab's one of today
        assertEquals("- 1 1 ", dots(tasks));
        tasks.selectTab(2);
        assertEquals("  每日打卡签到  +0.30元\n  步步宝连续签到  +0.50元\n", StartZhuanke.shown(tab(tasks, ViewPageSignTask.class)));
        tasks.selectTab(1);
        assertEquals("- - - ", dots(tasks));
        assertEquals("http://zhuanke.example/page/large", shadowOf(web(tasks)).getLastLoadedUrl());
    }

    @Test
    public void theLargeTabsPageIsReloadedOnReturnOnceTheTimeItAskedForHasPassed() throws Exception {
        TaskListActivity tasks = start();
        tasks.selectTab(1);
        js(web(tasks), "setRefresh", 60);
        pass(30);
        comeBack(tasks);
        assertEquals(0, shadowOf(web(tasks)).getReloadInvocations());
        pass(31);
        comeBack(tasks);
        assertEquals(1, shadowOf(web(tasks)).getReloadInvocations());
    }

    @Test
    public void theUsageGuideOpensTheSettingsAndTheGrantIsRewarded() throws Exception {
        TaskListActivity tasks = start();
        assertEquals("开启“使用记录访问权限”，任务完成更快", text(tasks, R.id.usageTip));
        click(tasks, R.id.usageOpen);
        assertTrue(shown(tasks.findViewById(R.id.usageGuide)));
        click(tasks, R.id.guideGo);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(tasks).getNextStartedActivity().getAction());
        usageAccess(true);
        comeBack(tasks);
        settle();
        assertFalse(shown(tasks.findViewById(R.id.headerUsage)));
        assertEquals("授权成功，奖励0.10元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTaskLeftInProgressIsGivenUpFromTheList() throws Exception {
        TaskListActivity tasks = start();
        tap(tab(tasks, ViewPageHighTask.class), "试玩天天消消乐3分钟");
        open(tasks, PlayTaskDetailActivity.class);
        settle();
        tasks = launch();
        tap(tab(tasks, ViewPageHighTask.class), "试玩快看新闻2分钟");
        assertEquals("您有一个进行中的任务，继续完成还是放弃？", message(dialog()));
        answer(R.id.dialogCancel);
        settle();
        tap(tab(tasks, ViewPageHighTask.class), "试玩快看新闻2分钟");
        Intent next = shadowOf(tasks).getNextStartedActivity();
        assertEquals(PlayTaskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("appId"));
    }

    static tagDoingTask task(int type, int jttype, int market, int shots) {
        tagDoingTask t = new tagDoingTask();
        t.id = "9";
        t.type = type;
        t.jttype = jttype;
        t.AppMarketType = market;
        t.JTNum = shots;
        return t;
    }

    @Test
    public void openTaskDetailRoutesByTypeScreenshotKindAndMarket() throws Exception {
        TaskListActivity tasks = start();
        usageAccess(true);
        ConnectivityManager cm = (ConnectivityManager) tasks.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Object[][] routes = {{task(1, 0, 0, 0), PlayTaskDetailActivity.class, "1"}, {task(2, 0, 0, 0), SignTaskInforActivity.class, "0"},
                {task(3, 1, 0, 0), HighTaskInforActivity.class, "1"}, {task(3, 2, 0, 0), HighPicTaskGalleryAty.class, "1"},
                {task(3, 3, 0, 0), HighPicTaskWebShotAty.class, "1"}, {task(3, 4, 0, 0), HighPicTaskWebGalleryAty.class, "1"},
                {task(3, 5, 3, 0), PlatformDownAty.class, "1"}, {task(3, 5, 3, 2), PlatformDownJTAty.class, "1"},
                {task(3, 5, 1, 1), PlatformCommentJTAty.class, "1"}, {task(3, 5, 2, 1), PlatformCommentJTAty.class, "1"}};
        for (Object[] route : routes) {
            tasks.openTaskDetail((tagDoingTask) route[0]);
            Intent next = shadowOf(tasks).getNextStartedActivity();
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            assertEquals("9", next.getStringExtra("appId"));
            assertEquals(route[2], next.getStringExtra("autoDown"));
        }
        tasks.openTaskDetail(task(3, 5, 4, 0));
        assertNull(shadowOf(tasks).getNextStartedActivity());
        // without the usage access a market task asks for it instead
        usageAccess(false);
        tasks.openTaskDetail(task(3, 5, 3, 0));
        assertNull(shadowOf(tasks).getNextStartedActivity());
        assertTrue(message(dialog()).contains("并允许访问使用记录，才可以开始该类型任务"));
        answer(R.id.dialogConfirm);
        assertTrue(shown(tasks.findViewById(R.id.usageGuide)));
    }
}
