/*
 * About screen view that fills in fixed version, website and contact text when built and then asks
 * RequestManager for app info. It registers as a ResultCallback before sending request 361,
 * onResult fills the brief text from the reply's briefInfo field, and onShow unregisters it.
 * Clicks on the version and contact rows go to one shared AboutViewClickListener.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseLayout;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;

import java.util.HashMap;

import org.json.JSONObject;

public class AboutView extends BaseLayout implements ResultCallback {
	String qqNumber = "1000000001";
	String websiteUrl = "www.goldrush-app.example";
	/**
	 * One listener instance serves both rows and is constructed with this view.
	 */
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
				.inflate(R.layout.view_about, this);
		// Registered before sendRequest so the reply for 361 can reach onResult.
		RequestManager.getInstance().addCallback(this);
		this.versionRow = ((RelativeLayout) findViewById(R.id.about_version_row));
		this.contactRow = ((RelativeLayout) findViewById(R.id.about_contact_row));
		this.versionText = ((TextView) findViewById(R.id.about_version_text));
		this.websiteText = ((TextView) findViewById(R.id.about_website_text));
		this.qqText = ((TextView) findViewById(R.id.about_qq_text));
		this.briefText = ((TextView) findViewById(R.id.about_brief_text));
		// Left empty until the get_app_info reply supplies the text.
		this.briefText.setText("");
		this.versionRow.setOnClickListener(this.clickListener);
		this.contactRow.setOnClickListener(this.clickListener);
		this.versionText.setText("版本号:" + AppConfig.countryName);
		this.websiteText.setText("官网:" + this.websiteUrl);
		this.qqText.setText("商务联系QQ:" + this.qqNumber);
		HashMap localHashMap = new HashMap();
		localHashMap.put("sid", AppConfig.nickName);
		RequestManager.getInstance().sendRequest(361, "get_app_info",
				localHashMap);
	}

	@Override
	public final void onResult(int paramInt1, int paramInt2,
			Object paramObject) {
		// Results for other request codes are ignored; the object is cast to JSONObject, and a
		// missing briefInfo leaves the text empty.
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
