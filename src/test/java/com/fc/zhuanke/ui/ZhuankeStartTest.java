package com.fc.zhuanke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.config.AppConfig;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZhuankeStartTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    /** Runs the main looper until done holds, while the requests run on their own threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The launcher's start: TestActivity, the config from app/init, then the task list. */
    static TaskListActivity launch() throws InterruptedException {
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        Intent main = shadowOf(test).getNextStartedActivity();
        final MainActivityNew start = Robolectric.buildActivity(MainActivityNew.class, main).setup().get();
        final Intent[] list = new Intent[1];
        await(() -> (list[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertTrue(AppConfig.dataLoaded);
        return Robolectric.buildActivity(TaskListActivity.class, list[0]).setup().get();
    }

    @Test
    public void testActivityOpensTheTaskListFilledFromTheBackend() throws Exception {
        final TaskListActivity tasks = launch();
        final ListView list = (ListView) tasks.highTaskPage.findViewById(R.id.taskList);
        await(() -> list.getAdapter().getCount() > 0);
        // the store's trial and screenshot tasks, in its order
        assertEquals(4, list.getAdapter().getCount());
        list.layout(0, 0, 480, 800);
        assertEquals("试玩天天消消乐3分钟", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.taskName)).getText().toString());
        assertEquals(180, AppConfig.taskConfig.JeTime);
    }
}
