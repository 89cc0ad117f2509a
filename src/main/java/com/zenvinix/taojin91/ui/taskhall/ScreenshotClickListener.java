/*
 * Once the first task is done, opens the screenshot upload screen for one screenshot task;
 * otherwise shows a toast. The chosen task is stored in the static DM.PicTaskInfo before either
 * activity starts. Its ScreenOpen value picks the screen: UpLoadPicActivity4 gets the app's id,
 * name, package and screenshot URL, and UpLoadPicActivity2 gets only the view's appId.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zalneren.file.TaojinLogger;

import org.apache.http.message.BasicNameValuePair;

final class ScreenshotClickListener implements View.OnClickListener
{
	final TaskInfoView taskView;

	/**
	 * Index into taskView.picTasks, fixed at construction; it must still be in range when the tap
	 * arrives.
	 */
	private int position;

	public ScreenshotClickListener(TaskInfoView taskView, int pos)
	{
		this.taskView = taskView;
		this.position = pos;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (this.taskView.hasCompletedTask) {
			DM.PicTaskInfo = this.taskView.picTasks.get(this.position);
			String log;
			if (DM.PicTaskInfo.ScreenOpen == 1) {
				this.taskView.pendingMessage = this.taskView.viewHolder.taskInfo.AppBao;
				log = "log_" + this.taskView.viewHolder.taskInfo.AppId + ".cfg";
				TaojinLogger.getInstance().start(log, "enter " + this.taskView.viewHolder.taskInfo.AppName + " 上传截图界面");
				// Concatenation with an empty string turns a null field into the text null.
				final BasicNameValuePair[] vars = {
						new BasicNameValuePair("appId", "" + this.taskView.viewHolder.taskInfo.AppId),
						new BasicNameValuePair("appName","" + this.taskView.viewHolder.taskInfo.AppName),
						new BasicNameValuePair("appPackage", "" + this.taskView.viewHolder.taskInfo.AppBao),
						new BasicNameValuePair("shotScreenUrl", "" + this.taskView.viewHolder.taskInfo.ScreenshotUrl)
				};
				ActivityNavigator.startActivity(this.taskView.activity, UpLoadPicActivity4.class, vars);
			} else {
				BasicNameValuePair var =  new BasicNameValuePair("appId", new StringBuilder(String.valueOf(this.taskView.appId)).toString());
				ActivityNavigator.startActivity(this.taskView.activity, UpLoadPicActivity2.class, var);
			}
		} else {
			ToastHelper.getInstance().showTextWithDuration("请先完成首个任务再参与截图任务", 0);
		}
	}
}
