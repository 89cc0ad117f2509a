/*
 * Renders one follow entry as a row showing its name and account, and loads its icon through
 * AttentionIconCallback when the URL contains http. A click goes to AttentionClickListener and
 * then to handleItemClick. For a QQ entry with a key, that tries a QQ deep link first, then the
 * entry's web link, then a toast. For any other entry it copies the account to the clipboard and
 * opens a two-button dialog handled by AttentionDialogListener; launchApp starts the package named
 * in apk.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagAttentionListData.tagAttentionItem;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.view.DialogController;

public class AttentionItem extends RelativeLayout {

	private LayoutInflater inflater;

	AttentionActivity activity;

	tagAttentionItem item;

	private RelativeLayout itemLayout;
	ImageView icon;

	private TextView nameText;
	private TextView accountText;

	/**
	 * Constructor used for layout inflation; it leaves item and activity null, so display and
	 * click handling work only through the other constructor.
	 */
	public AttentionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AttentionItem(AttentionActivity activity, tagAttentionItem item) {
		super(activity);
		this.item = item;
		this.activity = activity;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the row's children directly under this
		// RelativeLayout.
		inflater.inflate(R.layout.attentionactivity_item, this);

		itemLayout = (RelativeLayout) findViewById(R.id.attentionItem);
		icon = (ImageView) findViewById(R.id.icon);
		nameText = (TextView) findViewById(R.id.nameText);
		accountText = (TextView) findViewById(R.id.accountText);

		nameText.setText(this.item.follow_name);
		accountText.setText(this.item.account);

		// indexOf("http") also matches https URLs; an entry without it gets no image request.
		if (icon != null && !TextUtils.isEmpty(this.item.icon)
				&& this.item.icon.indexOf("http") != -1) {
			ImageLoader.getInstance().loadImage(0, this.item.icon, 0, 0,
					imageCallback);
		}

		itemLayout.setOnClickListener(new AttentionClickListener(this));
	}

	/**
	 * 通过QQ打开指定账号的会话，成功返回true
	 */
	final boolean openQqBizAgent(String account) {
		boolean flag = false;
		Intent intent = new Intent();
		StringBuffer buffer = new StringBuffer();
		buffer.append("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D");
		buffer.append(account);
		intent.setData(Uri.parse(buffer.toString()));
		try {
			activity.startActivity(intent); // 唤起接口
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * QQ项直接打开会话，失败时打开链接；其他项复制账号并提示打开对应应用
	 */
	static void handleItemClick(AttentionItem view) {
		// The QQ path needs both a non-empty key and apk equal to the QQ package; a QQ entry
		// without a key falls through to the copy-and-dialog path.
		if (!TextUtils.isEmpty(view.item.key)
				&& view.item.apk.equals("com.tencent.mobileqq")) {
			if (!view.openQqBizAgent(view.item.key)) {
				// The fallback runs only if the deep link fails: first a link containing http,
				// opened with ACTION_VIEW, and otherwise a toast asking the user to install
				// pf_name.
				if (!TextUtils.isEmpty(view.item.link)
						&& view.item.link.contains("http")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(view.item.link));
					view.activity.startActivity(intent);
				} else {
					ToastHelper.getInstance().showTextWithDuration(
							"请先安装" + view.item.pf_name + "后再关注", 0);
				}
			}
		} else {
			DeviceUtils.copyToClipboard(view.item.account);
			DialogController dialog = new DialogController(view.activity);
			dialog.configure(1, 8, new AttentionDialogListener(view, dialog));
			dialog.setTitle("复制成功");
			dialog.setMessage(view.item.pop_info);
			dialog.setFirstButtonText("取消");
			dialog.setSecondButtonText("立即打开");
			dialog.show();
		}
	}

	static void launchApp(AttentionItem view) {
		DeviceUtils.launchApp(view.item.apk);
	}

	/**
	 * This field initializer runs before the constructor body, so imageCallback is already set
	 * when loadImage is called.
	 */
	ImageLoadCallback imageCallback = new AttentionIconCallback(this);
}
