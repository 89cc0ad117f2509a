package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.base.BaseLayout;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;

import java.util.HashMap;

import org.json.JSONObject;

public class AboutView extends BaseLayout implements ResultCallback {
	String qqNumber = "1000000001";
	String websiteUrl = "www.goldrush-app.example";
	private View.OnClickListener clickListener = new AboutViewClickListener(
			this);
	private Context context;
	private RelativeLayout contactRow;
	private TextView qqText;
	private TextView versionText;
	private RelativeLayout versionRow;
	private TextView websiteText;
	private TextView briefText;

	public AboutView(Context paramContext) {
		super(paramContext);
		this.context = paramContext;
		((LayoutInflater) paramContext.getSystemService("layout_inflater"))
				.inflate(2130903154, this);
		// Registered before the 361 request below is sent, and unregistered in onShow.
		RequestManager.getInstance().addCallback(this);
		this.versionRow = ((RelativeLayout) findViewById(2131493282));
		this.contactRow = ((RelativeLayout) findViewById(2131493286));
		this.versionText = ((TextView) findViewById(2131493279));
		this.websiteText = ((TextView) findViewById(2131493283));
		this.qqText = ((TextView) findViewById(2131493287));
		this.briefText = ((TextView) findViewById(2131493280));
		// Stays empty until the 361 reply supplies briefInfo.
		this.briefText.setText("");
		this.versionRow.setOnClickListener(this.clickListener);
		this.contactRow.setOnClickListener(this.clickListener);
		this.versionText.setText("版本号:" + AppConfig.countryName);
		this.websiteText.setText("官网:" + this.websiteUrl);
		this.qqText.setText("商务联系QQ:" + this.qqNumber);
		HashMap localHashMap = new HashMap();
		localHashMap.put("sid", AppConfig.nickName);
		// Request id 361 is the one onResult matches; sid carries AppConfig.nickName.
		RequestManager.getInstance().sendRequest(361, "get_app_info",
				localHashMap);
	}

	@Override
	public final void onResult(int paramInt1, int paramInt2,
			Object paramObject) {
		// Only request 361 is handled, and its payload must be a JSONObject. A missing briefInfo
		// sets the text to an empty string.
		if (paramInt1 == 361) {
			String brief = ((JSONObject) paramObject).optString("briefInfo", "");
			briefText.setText(brief);
		}
	}

	@Override
	public final void onShow() {
		RequestManager.getInstance().removeCallback(this);
	}
}
