/*
 * Listener for the two-button dialog that DownloadTask.download shows when downloads are limited
 * to Wi-Fi and the device is not on Wi-Fi. Back and the left button only close the dialog; the
 * right button marks the task confirmed, starts its download thread and then closes.
 */
package com.zenvinix.taojin91.download;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class DownloadConfirmListener extends PageClickListener
{
    final DownloadTask task;
    private final DialogController dialog;

    /**
     * 构造方法：接收下载任务和弹窗控制器
     * @param task 下载任务对象
     * @param dialog 弹窗控制器（用于控制弹窗显示/关闭）
     */
    DownloadConfirmListener(DownloadTask task,  DialogController dialog)
    {
        super();
        this.task = task;
        this.dialog = dialog;
    }



    /**
     * 返回：关闭弹窗
     */
    @Override
    public final void back()
    {
        dialog.dismiss();
    }

    @Override
    public final void clickLeftBtn(){
        dialog.dismiss();
    }

    /**
     * 确认下载
     * 1. 设置任务为已确认状态
     * 2. 启动下载线程
     * 3. 关闭弹窗
     */
    @Override
    public final void clickRightBtn()
    {
        // Sets the same flag download() sets when confirmation was already given, before the
        // thread starts.
        task.isConfirmedDownload = true;
        task.startDownloadThread();
        dialog.dismiss();
    }
}
