/*
 * Runs the splash and login screen. onCreate shows the welcome logo, registers BatteryReceiver and
 * schedules SplashTimerTask one second later. That task posts to SplashHandler, which either shows
 * an exit dialog or starts LoginManager. handlePushMessage turns a stored push payload into
 * AppConfig values before opening MainActivity. The fields are package-visible so the helper
 * classes in this package can read and write them.
 */
package com.zenvinix.taojin91.ui.login;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.view.DialogController;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Assigned in onCreate right after the timer is scheduled; SplashTimerTask uses it when it
     * fires one second later.
     */
    Handler handler;
    ImageView logoView;
    /**
     * Absolute time in milliseconds: the current time plus the seconds returned by SetTodayLogo,
     * so 3 returned at time T gives T + 3000. It stays 0 when there is no logo data.
     */
    long logoExpireTime;
    /**
     * Set by onCreate for the model names "sdk" and "google_sdk", or by BatteryReceiver when
     * voltage and temperature are both 0; SplashHandler then shows the exit dialog.
     */
    boolean batteryAbsent;
    int batteryVoltage;
    int batteryTemperature;
    /**
     * Created by SplashHandler; until then onResume skips resumeLogin.
     */
    LoginManager logoController;
    /**
     * Registered in onCreate. It is unregistered either by SplashHandler on the normal path or by
     * ExitDialogCallback before the process is killed.
     */
    BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    /**
     * Consumes the stored push content once: reads it, clears it, and parses it into
     * AppConfig.readTimeout and the two-slot AppConfig.pairBuffer. It then opens MainActivity and
     * finishes this screen.
     */
    public final void handlePushMessage() {
        Exception e = null;
        try {
            String pushContent = SettingStore.getInstance().getString2("S_MessagePushContent", "");
            DebugLog.logLong("tag", "getPushMsg==" + pushContent);
            // Cleared before parsing, so a payload that fails to parse is not read again later.
            SettingStore.getInstance().putString("S_MessagePushContent", "");
            if (!TextUtils.isEmpty(pushContent)) {
                JSONObject object = new JSONObject(pushContent);
                if (!object.isNull("mid")) {
                    // When "mid" is absent or null, readTimeout is reset to 0 instead of keeping
                    // an older value.
                    AppConfig.readTimeout = Integer.parseInt(object.getString("mid"));
                } else {
                    AppConfig.readTimeout = 0;
                }
                // Only the first key found, in this order, is used. Slot 0 gets the fixed code for
                // that key (tj 1, jp 2, ht 3, hd 4, sd 5, lt 6, fh 7, home 9, cj 10, hb 30, gc 31)
                // and slot 1 gets its integer value. For example, {"jp":"12","hd":"5"} gives {2,
                // 12}. With none of these keys, pairBuffer keeps its earlier contents.
                if (!object.isNull("tj")) {
                    AppConfig.pairBuffer[0] = 1;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("tj"));
                } else if (!object.isNull("jp")) {
                    AppConfig.pairBuffer[0] = 2;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("jp"));
                } else if (!object.isNull("ht")) {
                    AppConfig.pairBuffer[0] = 3;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("ht"));
                } else if (!object.isNull("hd")) {
                    AppConfig.pairBuffer[0] = 4;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("hd"));
                } else if (!object.isNull("sd")) {
                    AppConfig.pairBuffer[0] = 5;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("sd"));
                } else if (!object.isNull("lt")) {
                    AppConfig.pairBuffer[0] = 6;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("lt"));
                } else if (!object.isNull("fh")) {
                    AppConfig.pairBuffer[0] = 7;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("fh"));
                } else if (!object.isNull("home")) {
                    AppConfig.pairBuffer[0] = 9;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("home"));
                } else if (!object.isNull("cj")) {
                    AppConfig.pairBuffer[0] = 10;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("cj"));
                } else if (!object.isNull("hb")) {
                    AppConfig.pairBuffer[0] = 30;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("hb"));
                } else if (!object.isNull("gc")) {
                    AppConfig.pairBuffer[0] = 31;
                    AppConfig.pairBuffer[1] = Integer.parseInt(object.getString("gc"));
                }
            }
        } catch (JSONException e2) {
            e = e2;
        }
        // A JSON error is only printed and does not stop navigation; values set before the error
        // keep their new contents.
        if (e != null) {
            e.printStackTrace();
        }
        ActivityRequestStack.getInstance().removeForActivity(this);
        ActivityNavigator.startActivity(this, MainActivity.class);
        finish();
    }

    @Override
    public final void release() {
        ActivityRequestStack.getInstance().removeForActivity(this);
        finish();
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle bundle) {
        disableFinishOnCreate();
        super.onCreate(bundle);
        PushManager.disableLbs(this);
        setContentView(R.layout.activity_login);
        // The keyguard is dismissed below API 16, where isKeyguardSecure does not exist and the
        // short-circuit avoids calling it, or when no secure lock is set. A secure lock is left in
        // place.
        if (android.os.Build.VERSION.SDK_INT < 16 || !((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardSecure()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // Clears RequestManager and the cached personal-center data before the login flow begins.
        RequestManager.getInstance().release();
        DM.PersonalCenterData = null;
        // The TimerTask runs on the Timer's own thread, so it only posts a message and
        // SplashHandler does the work.
        new Timer().schedule(new SplashTimerTask(this), 1000);
        handler = new SplashHandler(this);
        // These model names set batteryAbsent before any battery broadcast arrives.
        if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")) {
            batteryAbsent = true;
        }
        // BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery state
        // right away.
        registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        logoView = (ImageView) findViewById(R.id.logoView);
        if (DM.WelLogoDataModel != null) {
            DM.WelLogoDataModel.DecodeFromSetting();
            // SetTodayLogo's return value is treated as seconds and added to the current time.
            logoExpireTime = DM.WelLogoDataModel.SetTodayLogo(logoView) * 1000L + System.currentTimeMillis();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens an exit confirmation instead of closing the screen, and returning true
        // consumes the key. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogController dialogController = new DialogController(this);
            dialogController.configure(1, 1, new ExitConfirmCallback(this, dialogController));
            dialogController.show();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // logoController exists only after SplashHandler has run, so a resume before that skips
        // this.
        if (logoController != null) {
            logoController.resumeLogin();
        }
    }
}
