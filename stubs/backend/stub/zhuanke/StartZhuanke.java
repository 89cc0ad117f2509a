/*
 * Host stand-in (stubs/): the README's start command of the second program. It starts the backend
 * stand-in, launches TestActivity on the Robolectric device as the launcher does, follows the start
 * (MainActivityNew loads app/init, then opens TaskListActivity) and prints the task list's tabs.
 * Surefire runs it only when asked by name (-Dtest=StartZhuanke -Dstart=true); the first program's
 * run of the same name skips it.
 */
package stub.zhuanke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.ui.MainActivityNew;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fc.zhuanke.ui.TestActivity;
import com.fc.zhuanke.view.ViewPageHighTask;
import com.fc.zhuanke.view.ViewPageSignTask;

import java.util.function.BooleanSupplier;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartZhuanke {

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

    /** The launcher's start: TestActivity, MainActivityNew with the config from app/init, then the task list. */
    public static TaskListActivity launch() throws InterruptedException {
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        Intent main = shadowOf(test).getNextStartedActivity();
        final MainActivityNew start = Robolectric.buildActivity(MainActivityNew.class, main).setup().get();
        final Intent[] list = new Intent[1];
        await(() -> (list[0] = shadowOf(start).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(TaskListActivity.class, list[0]).setup().get();
    }

    /** The names and rewards that a tab's list shows, once it has loaded. */
    public static String shown(final ListView list) throws InterruptedException {
        await(() -> list.getAdapter().getCount() > 0);
        StringBuilder sb = new StringBuilder();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            sb.append("  ").append(((TextView) item.findViewById(R.id.taskName)).getText())
                    .append("  ").append(((TextView) item.findViewById(R.id.taskGold)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** The list of the task list's tab of that class. */
    public static ListView page(TaskListActivity tasks, Class<? extends View> tab) {
        ViewGroup pager = (ViewGroup) tasks.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (tab.isInstance(pager.getChildAt(i))) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.taskList);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    @Test
    public void start() throws Exception {
        Assume.assumeTrue(Boolean.getBoolean("start")
                && "com.fc.zhuanke".equals(RuntimeEnvironment.getApplication().getPackageName()));
        System.out.println("backend stand-in on " + StubServer.start());
        TaskListActivity tasks = launch();
        System.out.println("应用任务:\n" + shown(page(tasks, ViewPageHighTask.class)));
        tasks.selectTab(2);
        System.out.println("签到任务:\n" + shown(page(tasks, ViewPageSignTask.class)));
    }
}
