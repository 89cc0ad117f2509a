package com.fc.zhuanke.ui.market;

import static com.fc.zhuanke.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.zhuanke.StartZhuanke.await;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fc.zhuanke.ui.high.ChoicePicActivity;
import com.fc.zhuanke.view.ViewPageHighTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.zhuanke.StartZhuanke;

@RunWith(RobolectricTestRunner.class)
public class MarketTaskTest {
    static final String MARKET = "com.example.market";

    /** The market task of that title opened from the list, the market app installed when installed is set. */
    static <T extends Activity> T openTask(TaskListActivity tasks, String title, Class<T> screen, boolean installed)
            throws Exception {
        usageAccess(true);
        if (installed) {
            install(MARKET, 1000, null);
        }
        tap(tab(tasks, ViewPageHighTask.class), title);
        T task = open(tasks, screen);
        settle();
        return task;
    }

    /** The start sent the user to the task app's page in the market; they stay there for seconds and come back. */
    static void inMarket(Activity task, String app, int seconds) {
        Intent detail = shadowOf(task).getNextStartedActivity();
        assertEquals("market://details?id=" + app, detail.getDataString());
        assertEquals(MARKET, detail.getPackage());
        front(MARKET, true);
        pass(seconds);
        front(MARKET, false);
        comeBack(task);
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aDownloadInTheMarketIsDoneAfterItsTimeThere() throws Exception {
        TaskListActivity tasks = start();
        final PlatformDownAty down = openTask(tasks, "在应用市场下载阅读宝", PlatformDownAty.class, false);
        click(down, R.id.copyKeywords);
        assertEquals("阅读宝", clipboard());
        click(down, R.id.taskStart);
        await(() -> !shown(down.findViewById(R.id.downProgress)));
        click(down, R.id.taskStart);
        assertEquals("application/vnd.android.package-archive", shadowOf(down).getNextStartedActivity().getType());
        install(MARKET, 1000, null);
        install("com.example.yuedu", 2000, null);
        inMarket(down, "com.example.yuedu", 61);
        assertEquals("您已完成应用任务【阅读宝】，获得奖励1.50元。", message(dialog()));
        answer(R.id.dialogConfirm);
        assertTrue(down.isFinishing());
    }

    @Test
    public void anAppInstalledBeforeTheTaskMustBeRemovedFirst() throws Exception {
        TaskListActivity tasks = start();
        install("com.example.yuedu", 500, null);
        PlatformDownAty down = openTask(tasks, "在应用市场下载阅读宝", PlatformDownAty.class, true);
        click(down, R.id.copyKeywords);
        click(down, R.id.taskStart);
        assertEquals("请先卸载已安装的旧版本应用，才能开始任务。", message(dialog()));
        answer(R.id.dialogConfirm);
        Intent uninstall = shadowOf(down).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.yuedu", uninstall.getDataString());
    }

    @Test
    public void aDownloadWithShotsTakesThemAfterItsTimeAndGoesToReview() throws Exception {
        TaskListActivity tasks = start();
        PlatformDownJTAty down = openTask(tasks, "在应用市场下载美食菜谱并截图", PlatformDownJTAty.class, true);
        click(down, R.id.copyKeywords);
        click(down, R.id.taskStart);
        inMarket(down, "com.example.caipu", 61);
        assertTrue(down.findViewById(R.id.choicePic).isClickable());
        click(down, R.id.choicePic);
        ChoicePicActivity choice = open(down, ChoicePicActivity.class);
        click(choice, R.id.addPic);
        Intent pick = shadowOf(choice).getNextStartedActivity();
        shadowOf(choice).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(screenshot("Screenshot_203.png"))));
        click(choice, R.id.submit);
        settle();
        returnResult(down, choice);
        assertTrue(down.isFinishing());
        ListView list = tab(tasks, ViewPageHighTask.class);
        assertEquals("审核中", state(list, "在应用市场下载美食菜谱并截图"));
    }

    @Test
    public void aCommentInTheMarketCopiesItsTextAndOpensTheShotsAfterItsTime() throws Exception {
        TaskListActivity tasks = start();
        PlatformCommentJTAty comment = openTask(tasks, "在应用市场好评天气通", PlatformCommentJTAty.class, true);
        assertTrue(!comment.findViewById(R.id.taskStart).isClickable());
        click(comment, R.id.copyComments);
        assertEquals("界面简洁，预报准确，好用！", clipboard());
        click(comment, R.id.taskStart);
        assertTrue(!comment.findViewById(R.id.choicePic).isClickable());
        inMarket(comment, "com.example.tianqi", 61);
        assertTrue(comment.findViewById(R.id.choicePic).isClickable());
    }

    /** The state that the list's row of the task with that title shows. */
    static String state(ListView list, String title) throws Exception {
        StartZhuanke.shown(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.taskName)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.taskState)).getText().toString();
            }
        }
        return null;
    }
}
