/*
 * Profile-completion screen where the user sets an avatar and a nickname. It stays invisible until
 * a 153 user-info reply fills DM.PersonalCenterData; setData then shows either the saved nickname
 * or an input with a submit button, and sets nickSet. The avatar path runs from
 * showAvatarSourceDialog through startPhotoPicker with cropping to uploadAvatar under id 157, with
 * showUploadResult toasting the outcome. onSubmit checks the nickname and sends it under id 158.
 * destroy unregisters the callback and sets destroyed, which keeps showAvatarDialog from opening a
 * dialog afterwards.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.base.BaseLayout;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagPersonalCenterData;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropInfo;
import com.zenvinix.taojin91.ui.crop.CropOptions;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.util.PhotoPicker;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//完善用户信息  背景
public class UserInfoView  extends BaseLayout implements ResultCallback {
	Context context;
	UserInfoHolder views;
	/**
	 * 是否设置头像与昵称，true表示已设置，false表示未设置[Icon.length()==0 ||
	 * NickName.length()==0]
	 */
	boolean nickSet;
	/**
	 * Set only by destroy and checked by showAvatarDialog.
	 */
	boolean destroyed= false;
	/**
	 * Filled by the crop step; uploadAvatar uploads its path only when status is 1.
	 */
	CropInfo cropInfo;
	/**
	 * Reused list of files for one upload, cleared at the start of each uploadAvatar call.
	 */
	List<String> avatarPaths;
	public PhotoPicker photoPicker;
	private ViewTitle title;	

	public UserInfoView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater infla = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infla.inflate(R.layout.tab_me_userinfo, this);
		RequestManager.getInstance().addCallback(this);
		nickSet = false;
		views = new UserInfoHolder();
		views.container = (RelativeLayout) findViewById(R.id.userinfobody);
		views.avatar = (ImageView) findViewById(R.id.avatar);
		views.nickEdit = (EditText) findViewById(R.id.edninkname);
		views.giftText = (TextView) findViewById(R.id.sorry_tip1);
		views.nickLabel = (TextView) findViewById(R.id.showninkname);
		views.submitButton = (Button) findViewById(R.id.btn_submit);
		views.avatar.setOnClickListener(clickListener);
		views.submitButton.setOnClickListener(clickListener);
		// Hidden until setData has real user data to show.
		views.container.setVisibility(View.INVISIBLE);
		this.cropInfo = new CropInfo();
		this.avatarPaths = new ArrayList<String>();
	}

	// 选择头像来源
	void showAvatarSourceDialog() {
		DialogController sd = new DialogController((BaseActivity) context);
		sd.configure(6, 1, new AvatarSourceDialogCallback(this, sd));
		sd.resetSelection();
		sd.show();
	}

	// 从相册或相机获取头像并裁剪
	void startPhotoPicker(int requestCode, int source) {
		// The picker is created once and reused; each call reconfigures it with new crop options.
		if (photoPicker == null) {
			photoPicker = new PhotoPicker((BaseActivity) context);
		}
		CropOptions options = new CropOptions();
		options.requestCode = requestCode;
		// The cropped output is 440 in size and written to PhotoPicker's temp path; source 0 opens
		// the album, 1 the camera, and any other value opens nothing.
		options.outputSize = 440;
		options.outputPath = PhotoPicker.getTempFilePath();
		options.cropEnabled = true;
		photoPicker.configure(options, new CropResultCallback(this));
		switch (source) {
		case 0:
			photoPicker.openAlbum();
			break;
		case 1:
			photoPicker.openCamera();
			break;
		default:
			break;
		}
	}

	// 提示头像上传结果
	static void showUploadResult(JSONObject result) {
		// A null result, or one without a "Msg" object, shows no toast.
		if (result != null) {
			Log.e("tag", result.toString());
			JSONObject msg = result.optJSONObject("Msg");
			if (msg != null) {
				String message = msg.optString("message");
				// A non-empty message other than "0" is formatted into the gold-reward text with
				// two trailing spaces; otherwise the plain success text is shown.
				if (message.length() > 0 && !message.trim().equals("0")) {
					String text = String.format(BitmapLoader.getInstance().getStringById(R.string.avatar_upload_gold) + "  ", message);
					ToastHelper.getInstance().showTextWithIcon(text, 0, R.drawable.avatar_upload_icon);
				} else {
					String text = BitmapLoader.getInstance().getStringById(R.string.avatar_upload_success);
					ToastHelper.getInstance().showTextWithIcon(text, 0, R.drawable.avatar_upload_icon);
				}
			}
		}
	}

	// 上传裁剪后的头像
	void uploadAvatar() {
		// If the crop did not end with status 1, the list stays empty and the upload request is
		// still sent.
		avatarPaths.clear();
		if (cropInfo != null && cropInfo.status == 1) {
			avatarPaths.add(cropInfo.path);
		}
		((BaseActivity) context).showLoading("正在更换头像", 15, new AvatarLoadingCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		// Posts the sid and the listed files to the server's ChangePic endpoint under id 157, with
		// AvatarUploadCallback as the receiver.
		ImageLoader.getInstance().uploadFiles(params, avatarPaths,
				AppConfig.getServerUrl() + "c=MyCenterUI&m=ChangePic", 157,
				new AvatarUploadCallback(this));
	}

	@Override
	public final void destroy() {
		RequestManager.getInstance().removeCallback(this);
		this.destroyed = true;
	}
	
	@Override
	public final void onResult(int id, int errCode, Object data) {
		switch (id)
		{
		case 153:
			// The parse result is assigned to DM.PersonalCenterData before the null test, so a
			// failed parse leaves it null.
			if ((DM.PersonalCenterData = Utils.fromJson((JSONObject) data,tagPersonalCenterData.class)) != null) {
				// Once nickSet is true, later 153 replies still update DM but no longer redraw
				// this screen.
				if(!nickSet) {
					this.setData();
				}

			}
			break;
		}
	}
	
	@Override
	public final void onSubmit() {
		Utils.hideSoftInput(views.nickEdit);
		String nickText = views.nickEdit.getText().toString();
		// The 6 to 12 bounds below apply to this width from Utils.getMixedWidth, not to the
		// character count.
		int len = Utils.getMixedWidth(nickText);

		// Checks run in order: with no nickname and no nickSet, the empty-nickname text shows; a
		// nickname without nickSet asks for the avatar first; then empty input, characters other
		// than letters, digits, underscore and CJK ideographs, and a width below 6 or above 12 are
		// rejected.
		if (len <= 0 && !nickSet) {
			ToastHelper.getInstance().showTextWithDuration(context.getText(R.string.nickname_void).toString(), 0);
		} else if (!nickSet) {
			ToastHelper.getInstance().showTextWithDuration(context.getText(R.string.avatar_void).toString(), 0);
		} else if (len == 0) {
			ToastHelper.getInstance().showTextWithDuration(context.getText(R.string.nickname_void2).toString(), 0);
		} else if (!nickText.matches("^[A-Za-z0-9_\\u4e00-\\u9fa5]+$")) {
			ToastHelper.getInstance().showTextWithDuration(context.getText(R.string.nickname_invalid).toString(), 0);
		} else if (len < 6) {
			ToastHelper.getInstance().showTextWithDuration(context.getText(R.string.nickname_too_short).toString(), 0);
		} else if (len > 12) {
			ToastHelper.getInstance().showTextWithDuration(context.getText(R.string.nickname_too_long).toString(), 0);
		} else {
			((BaseActivity) context).showLoading("正在注册用户信息",100,new AsyncTaskCallback(this));
			//设置账户的昵称
			Map params = new HashMap();
			params.put("sid", AppConfig.nickName);
			params.put("Nick", views.nickEdit.getText().toString());
			// Reached only after every check passes; sent under id 158 with the text as typed,
			// once the loading indicator is up.
			RequestManager.getInstance().sendRequestWithCallback(158,
						  "c=MyCenterUI&m=SetNick", params,
						  new OnScrollListener(this));
		}
	}
	
    public final void showAvatarDialog(){
    	// A call after destroy does nothing, so a late reply cannot open a dialog over a closed
    	// screen.
    	if(destroyed == false){
    		((BaseActivity)context).stopLoading();
            DialogController sd = new DialogController((BaseActivity)context);
            sd.configure(5,1,new AvatarDialogCallback(this, sd)); 
            sd.show();   	
    	}
    }
    
	/**
	 * Requires context to be a PersonclCenterActivity.
	 */
	public final void back(){
		
		((PersonclCenterActivity)context).goBack();
	}

	public void setData() {
		// An Id of 0 is treated like missing data, and the screen stays hidden.
		if (DM.PersonalCenterData == null || DM.PersonalCenterData.Id == 0) {
			return;
		}

		views.container.setVisibility(View.VISIBLE);
		String tempStr = "";
		// The gift gold amount is placed into the sorry_input_nick format string.
		tempStr = String.format(
				context.getResources().getString(R.string.sorry_input_nick),
				DM.PersonalCenterData.GiftGold);
		views.giftText.setText(tempStr);

		if (DM.PersonalCenterData.NickName != null
				&& DM.PersonalCenterData.NickName.length() > 0) {
			// A saved nickname puts the screen into display mode: label shown, input and submit
			// hidden.
			nickSet = true;
			views.nickLabel.setVisibility(View.VISIBLE);
			views.nickLabel.setText("用户昵称:" + DM.PersonalCenterData.NickName);
			views.nickEdit.setVisibility(View.GONE);
			views.submitButton.setVisibility(View.GONE);
		} else {
			// Without a nickname, an existing avatar alone sets nickSet, which lets onSubmit get
			// past the avatar check; this line expects Icon to be non-null.
			if (DM.PersonalCenterData.Icon.length() > 0) {
				nickSet = true;
			}
			views.submitButton.setVisibility(View.VISIBLE);
			views.nickLabel.setVisibility(View.GONE);
			views.nickEdit.setVisibility(View.VISIBLE);
		}

		ImageUtils.showImageWithPlaceholder(views.avatar,DM.PersonalCenterData.Icon, 0,R.drawable.avatar_default);
		// When the avatar's tag ends up as a String containing "http", the image is fetched
		// through ImageLoader into views.avatarHandler.
		if (views.avatar != null
				&& views.avatar.getTag() instanceof String
				&& views.avatar.getTag().toString().indexOf("http") != -1) {
			ImageLoader.getInstance().loadImage(0,views.avatar.getTag().toString(), 0, 0,views.avatarHandler);
		}
		return;
	}

	
	
	public void setTopRight(ViewTitle tph){
		this.title = tph;
	}
	//点击事件统一处理
	private View.OnClickListener clickListener = new UserInfoClickListener(this);

}
