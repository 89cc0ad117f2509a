/*
 * Shows a full-screen guide that closes when the user taps its root layout or presses back, both
 * through dismiss, which finishes the activity.
 */
package com.zenvinix.taojin91.uls;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import com.zenvinix.taojin91.R;

public class NotificationGuide extends Activity {

    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_guide);
        // 初始化控件
        rootLayout = (RelativeLayout) findViewById(R.id.main);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public final void dismiss(){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean superResult;
        // Back is consumed here and sent to dismiss, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            superResult = true;
        } else {
            superResult = super.onKeyDown(keyCode, event);
        }
        return superResult;
    }
}
