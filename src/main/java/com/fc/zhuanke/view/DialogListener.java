package com.fc.zhuanke.view;

/**
 * DialogBuilder 的按钮回调: onCancel 左按钮, onConfirm 右(确定)按钮, onClose 右上角关闭
 */
public abstract class DialogListener {
    public void onCancel() {
    }

    public void onConfirm() {
    }

    public void onClose() {
    }
}
