package com.fc.zhuanke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.zhuanke.config.AppConfig;
import com.fc.zhuanke.dotask.DoTaskManager;
import com.fc.zhuanke.download.DownloadManager;
import com.fc.zhuanke.model.tagDoingTask;
import com.fc.zhuanke.monitor.ScreenshotMonitor;
import com.fc.zhuanke.trial.TrialTimerManager;
import com.fc.zhuanke.ui.MainActivityNew;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fc.zhuanke.ui.TestActivity;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.utils.StatsHelper;
import com.fc.zhuanke.view.DialogBuilder;
import com.fc.zhuanke.view.ViewPageLargeTask;
import com.fclib.event.EventBus;
import com.fclib.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.StubServer;
import stub.zhuanke.StartZhuanke;

/** The device and its user as the second program's tests need them: the program's start, the screens it opens, the facts the system gives. */
public final class Device {
    private static final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

    /** A fresh start of the program on its task list, a task left in progress by an earlier run given up first. */
    public static TaskListActivity start() throws Exception {
        TaskListActivity tasks = launch();
        tagDoingTask left = tasks.getSaveDirectory();
        if (left != null) {
            tasks.giveUpTask(0, left.id, left.type);
            settle();
        }
        return tasks;
    }

    /** The launcher starts the program anew; its task list once filled from the stand-in. */
    public static TaskListActivity launch() throws Exception {
        final MainActivityNew main = splash();
        StartZhuanke.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        TaskListActivity tasks = open(main, TaskListActivity.class);
        settle();
        return tasks;
    }

    /** The launcher starts the program anew (a new process: its singletons forgotten); its splash, app/init sent. */
    public static MainActivityNew splash() throws Exception {
        StubServer.start();
        settle();
        for (Class<?> c : new Class<?>[]{EventBus.class, DoTaskManager.class, DownloadManager.class,
                ScreenshotMonitor.class, StatsHelper.class, TrialTimerManager.class, RootUtils.class}) {
            Field f = c.getDeclaredField(c == RootUtils.class ? "lastClickTime" : "instance");
            f.setAccessible(true);
            f.set(null, c == RootUtils.class ? (Object) 0L : null);
        }
        AppConfig.runningPackage = null;
        AppConfig.trialPackage = null;
        AppConfig.apkMd5Cache.clear();
        screens.clear();
        usageAccess(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        return open(test, MainActivityNew.class);
    }

    /** The list of the task list's tab of that class. */
    public static ListView tab(TaskListActivity tasks, Class<? extends View> page) {
        return StartZhuanke.page(tasks, page);
    }

    /** Waits for the program's requests in flight and runs what they hand to the main thread. */
    public static void settle() throws Exception {
        Field f = HttpClient.class.getDeclaredField("executor");
        f.setAccessible(true);
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(HttpClient.getInstance());
        do {
            StartZhuanke.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            idle();
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web view of a screen's ViewWebNew, or of the task list's large tab. */
    public static WebView web(Activity screen) {
        View holder = screen.findViewById(R.id.viewWeb);
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.viewPager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ViewPageLargeTask) {
                holder = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            }
        }
        return (WebView) ((ViewGroup) holder).getChildAt(0);
    }

    /** The page in web calls window.zhuanke.method(args). */
    public static void js(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("zhuanke");
        for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        idle();
    }

    /** Lets the device's clock run on. */
    public static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The screen that from started last, started as the system starts it; its class must be expected. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** The user leaves the screen for another app and comes back. */
    public static void comeBack(Activity screen) {
        screens.get(screen).pause().stop().restart().start().resume();
        idle();
    }

    /** The user presses Back on screen; as the system does, the stopped screen below comes to the front before a finished one is destroyed. */
    public static void back(Activity screen, Activity below) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screens.get(screen).pause();
        screens.get(below).pause().stop().restart().start().resume();
        if (screen.isFinishing()) {
            screens.get(screen).stop().destroy();
        }
        idle();
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The position of the list's row of the task with that title. */
    public static int row(ListView list, String title) throws Exception {
        StartZhuanke.shown(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((tagDoingTask) list.getAdapter().getItem(i)).Title)) {
                return i;
            }
        }
        throw new AssertionError("no task " + title);
    }

    /** Taps the list's row of the task with that title. */
    public static void tap(ListView list, String title) throws Exception {
        int i = row(list, title);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** The DialogBuilder shown last, or null. */
    public static DialogBuilder dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogBuilder) {
                return (DialogBuilder) shown.get(i);
            }
        }
        return null;
    }

    /** Taps a button (R.id.dialogCancel, dialogConfirm, dialogClose) of the dialog shown last. */
    public static void answer(int button) {
        dialog().findViewById(button).performClick();
        idle();
    }

    public static String message(DialogBuilder dialog) {
        return ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
    }

    /** The system installs packageName from apk (or from nowhere known) at firstInstallTime and announces it. */
    public static void install(String packageName, long firstInstallTime, String apk) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        idle();
    }

    /** Whether the user has allowed the program to read the usage records (a new device has not). */
    public static void usageAccess(boolean granted) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /** The usage records: packageName came to the front (true) or left it, now. */
    public static void front(String packageName, boolean resumed) {
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis(), resumed
                ? android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED : android.app.usage.UsageEvents.Event.ACTIVITY_PAUSED);
    }

    /** The tip shown over the other apps last (TipManager), or else the toast shown last. */
    public static String tip() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i) instanceof TextView) {
                return ((TextView) views.get(i)).getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen that from started for a result has finished; from gets its result. */
    public static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** The user takes a screenshot: the system writes it to the screenshots folder. */
    public static File screenshot(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/" + name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private Device() {
    }
}
