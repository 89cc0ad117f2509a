/*
 * Receives calls from page JavaScript, logs each call's arguments and hands them to
 * StartLockActivity's handler as a JsCallRunnable.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.webkit.JavascriptInterface;

import com.zenvinix.taojin91.util2.DebugLog;
class StartLockJsObject {
    final StartLockActivity activity;

    StartLockJsObject(StartLockActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void clickOnAndroidNew(String type, String subType, String data) {
        DebugLog.logLong("web", "type==" + type + "   subType==" + subType + "  data==" + data);
        // JavaScript-interface methods run on a WebView background thread, so the work is posted
        // to the handler's thread instead.
        this.activity.handler.post(new JsCallRunnable(activity, type, subType, data));

    }
}
