package com.fc.zhuanke.ui;

import static com.fc.zhuanke.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.zhuanke.StartZhuanke.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.monitor.ScreenshotMonitor;
import com.fc.zhuanke.ui.high.ChoicePicActivity2;
import com.fc.zhuanke.ui.high.HighTaskInforActivity;
import com.fc.zhuanke.ui.jt.PicTaskInforActivity;
import com.fc.zhuanke.view.ViewPageHighTask;
import com.fc.zhuanke.view.ViewPageSignTask;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    /** Taps the screen's download button and waits until the download has ended in "安装". */
    static void download(final Activity screen, int button) throws Exception {
        click(screen, button);
        await(() -> "安装".equals(text(screen, button)) || !shown(screen.findViewById(R.id.downProgress)));
    }

    @Test
    public void aTrialTaskIsDownloadedInstalledOpenedAndTimed() throws Exception {
        TaskListActivity tasks = start();
        usageAccess(true);
        tap(tab(tasks, ViewPageHighTask.class), "试玩天天消消乐3分钟");
        PlayTaskDetailActivity play = open(tasks, PlayTaskDetailActivity.class);
        settle();
        assertEquals("下载", text(play, R.id.downStatus));
        download(play, R.id.downStatus);
        click(play, R.id.downStatus);
        Intent installer = shadowOf(play).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("安装中", text(play, R.id.downStatus));
        install("com.example.xiaoxiaole", 1000, null);
        assertEquals("试玩应用", text(play, R.id.downStatus));
        click(play, R.id.downStatus);
        assertEquals("com.example.xiaoxiaole", shadowOf(play).getNextStartedActivity().getComponent().getPackageName());
        front("com.example.xiaoxiaole", true);
        pass(175);
        assertTrue(dialog() == null || !message(dialog()).startsWith("您已完成"));
        pass(10);
        assertEquals("您已完成应用任务【天天消消乐】，获得奖励1.20元。", message(dialog()));
        answer(R.id.dialogConfirm);
        assertTrue(play.isFinishing());
    }

    /** The trial task's screen opened from a list, its app installed, the app opened from it. */
    static PlayTaskDetailActivity openTrial(TaskListActivity tasks) throws Exception {
        usageAccess(true);
        tap(tab(tasks, ViewPageHighTask.class), "试玩天天消消乐3分钟");
        PlayTaskDetailActivity play = open(tasks, PlayTaskDetailActivity.class);
        settle();
        click(play, R.id.downStatus);
        front("com.example.xiaoxiaole", true);
        return play;
    }

    @Test
    public void aTaskGoneFromTheServerClosesItsScreenAndTheListReloads() throws Exception {
        TaskListActivity tasks = start();
        tasks.highTaskPage.removeTask("101");
        tasks.openTaskDetail(TaskListJobsTest.task(1, 0, 0, 0));
        PlayTaskDetailActivity play = open(tasks, PlayTaskDetailActivity.class);
        settle();
        assertEquals("该任务已失效，请选择其他任务。", message(dialog()));
        tap(tab(tasks, ViewPageHighTask.class), "试玩天天消消乐3分钟");
        answer(R.id.dialogConfirm);
        assertTrue(play.isFinishing());
    }

    @Test
    public void aTrialKeepsItsPlayedTimeAcrossARestart() throws Exception {
        install("com.example.xiaoxiaole", 1000, null);
        openTrial(start());
        pass(100);
        front("com.example.xiaoxiaole", false);
        openTrial(launch());
        pass(75);
        assertTrue(dialog() == null || !message(dialog()).startsWith("您已完成"));
        pass(10);
        assertEquals("您已完成应用任务【天天消消乐】，获得奖励1.20元。", message(dialog()));
    }

    /** The days that the sign screen lists, a signed one marked. */
    private static String days(Activity sign) {
        ViewGroup list = (ViewGroup) sign.findViewById(R.id.signList);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView state = (ImageView) list.getChildAt(i).findViewById(R.id.signState);
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.signDay)).getText())
                    .append(shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.ic_sign_done ? "+ " : " ");
        }
        return sb.toString();
    }

    @Test
    public void aSignTaskListsItsDaysAndOpensItsApp() throws Exception {
        TaskListActivity tasks = start();
        install("com.example.daka", 1000, null);
        tasks.selectTab(2);
        tap(tab(tasks, ViewPageSignTask.class), "每日打卡签到");
        SignTaskInforActivity sign = open(tasks, SignTaskInforActivity.class);
        settle();
        // day 3 is today's: the days before yesterday stay folded until asked for
        assertEquals("第2天+ 第3天 第4天 第5天 ", days(sign));
        click(sign, R.id.expandRL);
        assertEquals("第1天+ 第2天+ 第3天 第4天 第5天 ", days(sign));
        assertEquals("签到应用", text(sign, R.id.downStatus));
        click(sign, R.id.downStatus);
        assertEquals("com.example.daka", shadowOf(sign).getNextStartedActivity().getComponent().getPackageName());
        pass(1);
        assertEquals("请深度体验任务60秒！", tip());
    }

    @Test
    public void aHighTaskTimesItsAppAndSubmitsTheShotTakenMeanwhile() throws Exception {
        TaskListActivity tasks = start();
        usageAccess(true);
        install("com.example.jizhang", 1000, null);
        tap(tab(tasks, ViewPageHighTask.class), "注册记账本并截图");
        HighTaskInforActivity high = open(tasks, HighTaskInforActivity.class);
        settle();
        assertEquals("打开应用", text(high, R.id.downStatus));
        click(high, R.id.downStatus);
        assertEquals("com.example.jizhang", shadowOf(high).getNextStartedActivity().getComponent().getPackageName());
        front("com.example.jizhang", true);
        pass(1);
        assertEquals("请按任务要求截图", tip());
        final String shot = screenshot("Screenshot_201.png").getPath();
        await(() -> ScreenshotMonitor.getInstance().getShots("201").contains(shot));
        click(high, R.id.open);
        assertEquals("请使用30秒后再上传截图", ShadowToast.getTextOfLatestToast());
        pass(35);
        click(high, R.id.open);

        ChoicePicActivity2 choice = open(high, ChoicePicActivity2.class);
        assertEquals(1, ((ViewGroup) choice.findViewById(R.id.picList)).getChildCount());
        click(choice, R.id.submit);
        settle();
        assertTrue(choice.isFinishing());
        returnResult(high, choice);
        assertTrue(high.isFinishing());
        ListView list = tab(tasks, ViewPageHighTask.class);
        View row = list.getAdapter().getView(row(list, "注册记账本并截图"), null, list);
        assertEquals("审核中", ((TextView) row.findViewById(R.id.taskState)).getText().toString());
    }

    @Test
    public void aSimpleShotTaskShowsItsDetail() throws Exception {
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicTaskInforActivity.class)
                .putExtra("appId", "201");
        PicTaskInforActivity pic = Robolectric.buildActivity(PicTaskInforActivity.class, intent).setup().get();
        settle();
        assertEquals("注册记账本并截图", text(pic, R.id.name));
        assertEquals("下载", text(pic, R.id.downStatus));
        assertTrue(shown(pic.findViewById(R.id.example)));
    }

    static final String LARGE = "{\"data\": {\"url\": \"http://zhuanke.example/page/large/501\", \"largeTask\": {\"appId\": \"501\", "
            + "\"appName\": \"巨额游戏\", \"appPackage\": \"com.example.juee\", \"apkUrl\": \"http://zhuanke.example/apk/501.apk\", "
            + "\"downType\": 1, \"fileUniqueOpen\": 1, \"fileUniqueVal\": [\"620f0b67a91f7f74151bc5be745b7110\"]}}}";

    /** The large task that the large tab's page opens, its page loaded. */
    static LargeTaskDetailActivity openLarge(TaskListActivity tasks, String json) throws Exception {
        tasks.selectTab(1);
        js(web(tasks), "jump", json);
        LargeTaskDetailActivity large = open(tasks, LargeTaskDetailActivity.class);
        WebView web = web(large);
        assertEquals("http://zhuanke.example/page/large/501", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
        return large;
    }

    @Test
    public void aLargeTaskFromTheWebPageIsDownloadedCheckedAndTimed() throws Exception {
        TaskListActivity tasks = start();
        final LargeTaskDetailActivity large = openLarge(tasks, LARGE);
        assertEquals("下载", text(large, R.id.downStatus));
        download(large, R.id.downStatus);
        click(large, R.id.downStatus);
        assertEquals("application/vnd.android.package-archive", shadowOf(large).getNextStartedActivity().getType());
        File apk = new File(large.getExternalFilesDir(null), "apk/zkapk501.apk");
        install("com.example.juee", 1000, apk.getPath());
        comeBack(large);
        await(() -> "打开试玩".equals(text(large, R.id.downStatus)));
        usageAccess(true);
        click(large, R.id.downStatus);
        assertEquals("com.example.juee", shadowOf(large).getNextStartedActivity().getComponent().getPackageName());
        front("com.example.juee", true);
        pass(175);
        pass(5);
        assertEquals("试玩已满180秒，请回到赚客领取奖励", tip());
    }

    /** An app whose package file cannot be read opens for the trial, hashed once. */
    @Test
    public void aLargeTasksAppOfAnUnreadableBuildOpensForTheTrial() throws Exception {
        TaskListActivity tasks = start();
        install("com.example.juee", 1000, new File("missing.apk").getAbsolutePath());
        final LargeTaskDetailActivity large = openLarge(tasks, LARGE);
        await(() -> "打开试玩".equals(text(large, R.id.downStatus)));
    }

    @Test
    public void aLargeTasksAppOfAnotherBuildMustBeUninstalledFirst() throws Exception {
        TaskListActivity tasks = start();
        File other = File.createTempFile("other", ".apk");
        java.nio.file.Files.write(other.toPath(), new byte[]{1});
        install("com.example.juee", 1000, other.getPath());
        final LargeTaskDetailActivity large = openLarge(tasks, LARGE);
        await(() -> "点击卸载旧版本".equals(text(large, R.id.downStatus)));
        click(large, R.id.downStatus);
        Intent uninstall = shadowOf(large).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.juee", uninstall.getDataString());
    }
}
