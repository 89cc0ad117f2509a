/*
 * Copies the value part of the holder's second value text, expected as a label and a value
 * separated by a full-width colon. It then toasts the label followed by a confirmation.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util.DeviceUtils;

final class CopySecondFieldListener
	implements android.view.View.OnClickListener
{
	final AboutViewHolder holder;
	CopySecondFieldListener(AboutViewHolder aboutviewholder){
		super();
		holder = aboutviewholder;
	}
	public final void onClick(View view)
	{
	   	 String s = holder.secondValueText.getText().toString();
	   	 // Example: "Code：X1" splits into ["Code", "X1"]; X1 goes to the clipboard and the toast
	   	 // begins with Code.
	   	 String as[] = s.split("：");
	   	 DeviceUtils.copyToClipboard(as[1]);
		   ToastHelper.getInstance().showTextWithDuration((new StringBuilder(String.valueOf(as[0]))).append("复制成功").toString(), 0);
	}
}
