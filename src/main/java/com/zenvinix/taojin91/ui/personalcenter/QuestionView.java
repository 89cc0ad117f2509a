/*
 * Feedback form where the user types an opinion, attaches up to three images and may see a tip and
 * a QQ contact. The form stays invisible until the feedback configuration is known, either cached
 * in DM.feedbackData or fetched with request 337 and applied in onResult. Tapping an image slot
 * opens a dialog through showImageDialog, and pickImage opens the camera or gallery through the
 * shared PicSelectHelper with CropResultCallback. onHide checks and flattens the text, gathers the
 * filled slots' paths and uploads them with the form fields; onSubmitSuccess then leaves through
 * the activity's back handler. The submitted flag decides whether confirmExit asks before leaving.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.base.BaseLayout;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagFeedbackData;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropParams;
import com.zenvinix.taojin91.ui.crop.CropResult;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.PicSelectHelper;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionView extends BaseLayout implements ResultCallback{
	EditText contentEdit;
	Context context;
	ImageView[] imageViews;
	CropResult[] images;
	public PicSelectHelper imageUploader;
	private List<String> imagePaths;
	private String content;
	/**
	 * Zero until the first submit, then kept in seconds, so later submits from this view send the
	 * same Token_time.
	 */
	private long tokenTime;
	private RelativeLayout qqLayout;
	private TextView qqNameView;
	private TextView qqNumberView;
	public String qqCode;
	private TextView tipView;
	private ScrollView scrollView;
	/**
	 * Once true, confirmExit no longer asks before leaving.
	 */
	boolean submitted;
	
	private OnClickListener clickListener = new QuestionClickListener(this);
	private TextWatcher textWatcher = new LengthLimitWatcher(this);
	
	
	public QuestionView(Context context) {
		super(context);
	
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_personalcenter_question, this);
		
		submitted = false;
		// Removed after a successful submit or when the view is detached from its window.
		RequestManager.getInstance().addCallback(this);
		
		scrollView = (ScrollView)findViewById(R.id.question_content_layout);
		// Hidden until the feedback configuration has been applied, from cache or from request
		// 337.
		scrollView.setVisibility(View.INVISIBLE);
		
		contentEdit = (EditText)findViewById(R.id.question_content);
		
		((BaseActivity)this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// The three slots are indexed 0 to 2, in the same order as images and the index that
		// showImageDialog and pickImage receive.
		imageViews = new ImageView[3];
		imageViews[0] = (ImageView)findViewById(R.id.question_pic_1);
		imageViews[1] = (ImageView)findViewById(R.id.question_pic_2);
		imageViews[2] = (ImageView)findViewById(R.id.question_pic_3);
		imageViews[0].setOnClickListener(clickListener);
		imageViews[1].setOnClickListener(clickListener);
		imageViews[2].setOnClickListener(clickListener);
		
		contentEdit.addTextChangedListener(textWatcher);
		
		images = new CropResult[3];
		qqLayout = (RelativeLayout)findViewById(R.id.question_qq_layout);
		tipView = (TextView)findViewById(R.id.question_tip);
		qqNameView = (TextView)findViewById(R.id.question_qq_name);
		qqNumberView = (TextView)findViewById(R.id.question_number);
		qqLayout.setOnClickListener(clickListener);
		
		this.imagePaths = new ArrayList<String>();
		
		// The configuration is fetched once and cached in DM.feedbackData; later views reuse it
		// without a request.
		if(DM.feedbackData == null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("sid", AppConfig.nickName);
			
			RequestManager.getInstance().requestInActivity((BaseActivity)this.context, 337,
												"feedback_config", params);
		}else{
			showFeedbackConfig(DM.feedbackData.feedBackTip, DM.feedbackData.qqName,
							DM.feedbackData.qqNumber, DM.feedbackData.qqCode);
		}
	}
	
	/** 已有图片时弹出图片操作框，否则弹出图片来源选择框 */
	static void showImageDialog(QuestionView view, int index){
		// Status 1 marks a slot that holds a usable image; collectImagePaths uses the same test.
		if(view.images[index] != null && view.images[index].status == 1){
			DialogController dialog = new DialogController((BaseActivity)view.context);
			dialog.configure(6, 4, new QuestionPicDeleteCallback(view, dialog, index));
			dialog.setOutsideTouchEnabled(true);
			dialog.show();
		}else{
			DialogController dialog = new DialogController((BaseActivity)view.context);
			dialog.configure(6, 1, new QuestionPicSelectCallback(view, dialog, index));
			dialog.setOutsideTouchEnabled(true);
			dialog.show();
		}
	}
	
	static void pickImage(QuestionView view, int index, int source){
		if(view.imageUploader == null){
			view.imageUploader = new PicSelectHelper((BaseActivity)view.context);
		}
		CropParams params = new CropParams();
		// The slot index is passed as requestId, and each pick gets a fresh temporary file name.
		params.requestId = index;
		params.maxSize = 440;
		params.saveFileName = PicSelectHelper.createTempFileName();
		view.imageUploader.setCallbacks(params, new CropResultCallback(view));
		// The result comes back through PersonclCenterActivity.onActivityResult, which forwards
		// codes carrying the 0xf0000 bits to imageUploader; source values other than 0 and 1 only
		// store the callbacks.
		switch(source){
		case 0:
			view.imageUploader.openCamera();
			break;
		case 1:
			view.imageUploader.openGallery();
			break;
		}
	}
	
	@Override
	public final void onShow(){
		// Marks the form as submitted, which stops confirmExit from showing its dialog.
		submitted = true;
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		RequestManager.getInstance().addCallback(this);
	}
	
	@Override
	protected void onDetachedFromWindow(){
		RequestManager.getInstance().removeCallback(this);
		super.onDetachedFromWindow();
	}
	
	/**
	 *  网络请求结果
	 */
	@Override
	public final void onResult(int requestCode, int statusCode, Object result) {
		switch(requestCode){
		case 337:
			DM.feedbackData = Utils.fromJson((JSONObject)result, tagFeedbackData.class);
			// A null parse result still reveals the form, but the tip and QQ rows keep their
			// layout defaults.
			if(DM.feedbackData != null) {
				showFeedbackConfig(DM.feedbackData.feedBackTip, DM.feedbackData.qqName,
								DM.feedbackData.qqNumber, DM.feedbackData.qqCode);
			}else{
				scrollView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	private void showFeedbackConfig(String feedBackTip, String qqName, String qqNumber, String qqCode){
		scrollView.setVisibility(View.VISIBLE);
		// An empty tip hides its row; an empty QQ name hides the whole QQ block and leaves qqCode
		// as it was.
		if(TextUtils.isEmpty(feedBackTip)){
			tipView.setVisibility(View.GONE);
		}else{
			tipView.setText(feedBackTip);
		}
		if(TextUtils.isEmpty(qqName)){
			qqLayout.setVisibility(View.GONE);
		}else{
			this.qqCode = qqCode;
			qqNameView.setText(qqName);
			qqNumberView.setText(qqNumber);
		}
	}
	
	/**
	 * The view's context must be PersonclCenterActivity; after the toast it stops listening for
	 * results, marks the form submitted and runs the activity's back handler, which finishes the
	 * activity.
	 */
	static void onSubmitSuccess(QuestionView view){
		ToastHelper.getInstance().showTextWithIcon("提问成功", 0, R.drawable.toast_success_icon);
		RequestManager.getInstance().removeCallback(view);
		view.submitted = true;
		DebugLog.logDebug("back:" + view.submitted);
		((PersonclCenterActivity)view.context).onTitleBackClick();
	}
	
	@Override
	public final void onHide(){// 提交
		content = null;
		content = contentEdit.getText().toString().trim();
		// The trimmed text is checked first: empty text shows the question_dismsg toast, and 1 to
		// 9 characters show the 10-character toast and keep the keyboard open.
		if(content != null && content.length() > 0){
			if(content.length() < 10){
				ToastHelper.getInstance().showTextWithDuration("反馈内容不得少于10个字", 0);
				return;
			}else{
				Utils.hideSoftInput(contentEdit);
			}
			char temp = ' ';
			String strFilter = "";
			boolean lastIsLine = false;
			// Each run of newlines becomes one full-width comma, so "ab\n\ncd" is sent as "ab，cd";
			// other characters, carriage returns included, are copied unchanged.
			for(int j = 0; j < content.length(); j++){
				temp = content.charAt(j);
				if(temp == '\n'){
					if(!lastIsLine){	// 连续换行只保留一个逗号
						lastIsLine = true;
						strFilter += "，";
					}
				}else{
					lastIsLine = false;
					strFilter += temp;
				}
			}

			if(tokenTime == 0){
				tokenTime = System.currentTimeMillis() / 1000;
			}
			
			DebugLog.logDebug("strFilter:" + strFilter);
			String model = Build.MODEL;
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("sid", AppConfig.nickName);
			params.put("Opinion", strFilter);
			params.put("Device", model);
			params.put("Token_time", tokenTime + "");
			// Fills imagePaths, which uploadFiles reads below; the return value is not needed
			// here.
			collectImagePaths();
			
			((BaseActivity)this.context).showSpinner("正在提交提问", 1000,
					new QuestionTimeOutCallback(this));
			
			ImageLoader.getInstance().uploadFiles(params, imagePaths,
					AppConfig.getServerUrl() + "c=MyCenterUI&m=SubmitQuestion",
					52,
					new QuestionUploadCallback(this));
			
		}else{
			ToastHelper.getInstance().showResourceText(R.string.question_dismsg);
		}
	}
	
	private List<String> collectImagePaths(){
		// The list is reused and cleared each time; filled slots are added in slot order, so slots
		// 0 and 2 give two paths with slot 0 first.
		imagePaths.clear();
		for(int i = 0; i < 3; i++){
			if(images[i] != null && images[i].status == 1){
				imagePaths.add(images[i].path);
			}
		}
		
		return imagePaths;
	}
	
	public final void confirmExit(){
		// The context must be PersonclCenterActivity for the dialog; nothing is shown once
		// submitted is true.
		if(!submitted){
			((BaseActivity)this.context).hideKeyboard();
			
			DialogController dialog = new DialogController((PersonclCenterActivity)this.context);
			dialog.configure(5, 1, new QuestionBackCallback(this, dialog));
			dialog.show();
		}
	}
}
