package com.zenvinix.taojin91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.ui.activitycenter.TabActivityCenter;
import com.zenvinix.taojin91.ui.awardcenter.TabAwardCenter;
import com.zenvinix.taojin91.ui.login.LoginActivity;
import com.zenvinix.taojin91.ui.personalcenter.TabNewPersonalCenter;
import com.zenvinix.taojin91.ui.taskhall.TabTaskHallViewNew;

import java.io.FileReader;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;
import stub.host.Host;

/** The start: from the launcher through the login to the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private JsonObject store;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Host.device();
        AppConfig.serverHost = "server.example";
        MainActivity.reloginPending = false;
        try (FileReader reader = new FileReader("stubs/backend/taojin-store.json")) {
            store = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @After
    public void tearDown() {
        AppConfig.serverHost = "server.example";
    }

    private MainActivity openMain() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof LoginActivity);
        assertTrue(Host.waitFor(() -> Host.nextStarted(splash) != null, 30000));
        assertTrue(splash.isFinishing());
        return (MainActivity) Host.start(Host.nextStarted(splash));
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.ui_top_title_text)).getText().toString();
    }

    private static boolean shows(ViewGroup content, Class<?> type) {
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (type.isInstance(child) && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void launchLogsInAndShowsTheTaskHallsTasks() throws Exception {
        MainActivity main = openMain();
        String firstTask = store.getAsJsonArray("apps").get(0).getAsJsonObject().get("AppName").getAsString();
        View screen = main.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> Host.visibleTexts(screen).contains(firstTask), 20000));
        assertEquals(main.getString(R.string.main_tab_title_1), title(main));
        assertTrue(shows((ViewGroup) main.findViewById(R.id.contentLayout), TabTaskHallViewNew.class));
    }

    @Test
    public void refusedDeviceGetsTheRejectionAndStays() throws Exception {
        String blocked = store.getAsJsonObject("config").getAsJsonArray("blockedDevices").get(0).getAsString();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, blocked);
        Activity splash = Host.launch();
        assertTrue(Host.waitFor(() -> dialogMessage() != null, 30000));
        assertEquals(splash.getString(R.string.login_rejected), dialogMessage());
        assertEquals("提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        assertNull(Host.nextStarted(splash));
    }

    @Test
    public void unreachableServerIsTriedTwiceThenTheNoticeShows() throws Exception {
        AppConfig.serverHost = System.getProperty("stub.ip", "127.0.0.1") + ":9";
        Activity splash = Host.launch();
        String notice = store.getAsJsonObject("config").get("notice").getAsString();
        assertTrue(Host.waitFor(() -> notice.equals(dialogMessage()), 30000));
        assertNull(Host.nextStarted(splash));
    }

    @Test
    public void eachTabShowsItsViewAndTitle() throws Exception {
        MainActivity main = openMain();
        ViewGroup content = (ViewGroup) main.findViewById(R.id.contentLayout);
        int[] tabs = {R.id.ui_bottombar_tab2, R.id.ui_bottombar_tab3, R.id.ui_bottombar_tab4, R.id.ui_bottombar_tab1};
        int[] titles = {R.string.main_tab_title_2, R.string.main_tab_title_3, R.string.main_tab_title_4, R.string.main_tab_title_1};
        Class<?>[] views = {TabActivityCenter.class, TabAwardCenter.class, TabNewPersonalCenter.class, TabTaskHallViewNew.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Host.waitFor(() -> false, 300);
            assertEquals(main.getString(titles[i]), title(main));
            assertTrue(views[i].getSimpleName(), shows(content, views[i]));
        }
        assertFalse(shows(content, TabActivityCenter.class));
    }

    @Test
    public void brokenSessionLogsInAgainAndReturnsToTheTaskHall() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.ui_bottombar_tab3).performClick();
        RequestManager.getInstance().notifyCallbacks(210, 0, null);
        assertTrue(MainActivity.reloginPending);
        assertTrue(Host.waitFor(() -> !MainActivity.reloginPending, 30000));
        assertEquals(main.getString(R.string.main_tab_title_1), title(main));
    }

    @Test
    public void backOnTheMainScreenAsksBeforeLeaving() throws Exception {
        MainActivity main = openMain();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.logout_array)).contains(dialogMessage()));
        assertFalse(main.isFinishing());
    }
}
