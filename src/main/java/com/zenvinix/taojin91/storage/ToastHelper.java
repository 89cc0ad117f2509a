package com.zenvinix.taojin91.storage;

import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.view.CustomToast;

/**
 * 提示信息：每次只显示一条 CustomToast，新的一条取代前一条。
 */
public final class ToastHelper
{
	private static ToastHelper instance;
	
	private CustomToast toast;
	
	public static ToastHelper getInstance()
	{
		if (instance == null)
		{
			instance = new ToastHelper();
		}
		return instance;
	}
	
	public final void showTextWithDuration(String text, int duration)
	{
		showToast(text, duration, R.layout.toast_text, 0);
	}
	
	public final void showTextWithIcon(String text, int duration, int iconId)
	{
		showToast(text, duration, R.layout.toast_icontext, iconId);
	}
	
	public final void showResourceText(int resId)
	{
		showTextWithDuration(BitmapLoader.getInstance().getStringById(resId),
				Toast.LENGTH_SHORT);
	}
	
	public final void cancel()
	{
		if (toast != null)
		{
			toast.cancel();
			toast = null;
		}
	}
	
	private void showToast(String text, int duration, int layout, int iconId)
	{
		cancel();
		toast = new CustomToast(AppConfig.appContext);
		toast.setDuration(duration);
		toast.showMessage(text, layout, iconId);
		toast.show();
	}
}
