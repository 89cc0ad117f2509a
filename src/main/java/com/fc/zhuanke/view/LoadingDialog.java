package com.fc.zhuanke.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.fc.zhuanke.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 请求中的加载框。showWithTitle 以请求名(如 "giveup")打开, setMessage 以同一请求名结束它;
 * 所有请求都结束时关闭。mode 1 时可按返回键取消。
 */
public class LoadingDialog extends Dialog {
    private final Set<String> pending = new HashSet<String>();
    private final TextView textView;

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        textView = (TextView) findViewById(R.id.loadingText);
        setCanceledOnTouchOutside(false);
    }

    public void showWithTitle(String request, int mode) {
        pending.add(request);
        setCancelable(mode == 1);
        textView.setText(R.string.loading);
        show();
    }

    /** 请求 request 已结束 */
    public void setMessage(String request) {
        pending.remove(request);
        if (pending.isEmpty()) {
            dismiss();
        }
    }

    public void setProgress(int percent) {
        textView.setText(getContext().getString(R.string.loading) + percent + "%");
    }

    @Override
    public void dismiss() {
        pending.clear();
        if (isShowing()) {
            super.dismiss();
        }
    }
}
