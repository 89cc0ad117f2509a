/*
 * Invite-friends screen with three swipeable pages (people invited, a tutorial and an invite
 * ranking), selected through a tab title bar and a ViewPager. Pages load lazily. loadPage sends a
 * RequestManager request for the first and third pages, lets the tutorial page set itself up, and
 * checks pageLoaded so a revisit only stops the loading indicator. onResult stores parsed
 * responses in DM and fills the matching page. The title's right button builds a QR code of the
 * user's invite link with the avatar in its center and shows it in a share dialog; saveQrCode
 * pastes that bitmap onto a background and writes it to the gallery.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagInviteInfo;
import com.zenvinix.taojin91.data.tagInviteRankingData;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.QrCodeUtil;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邀请好友
 *		
 */
public class InviteActivity extends BaseActivity implements ResultCallback{
	
	private ViewTitle titleBar;
	ViewPagerTitle pagerTitle;
	
	// 加载过的页面
	private int[] pageLoaded = new int[3];
	
    private ViewPager viewPager;
    private ArrayList<View> pages;
    private InvitePage1 page1;
    private InvitePage2 page2;
    private InvitePage3 page3;
    
    // 切换页面
    final void switchPage(int tag) {
    	viewPager.setCurrentItem(tag);
    }
    
    // 把二维码合成到背景图上并保存到相册
    static void saveQrCode(InviteActivity activity) {
    	// The background resource is decoded and copied to ARGB_8888 before the storage check, so
    	// it is built even when saving is refused.
    	Bitmap background = BitmapFactory.decodeResource(activity.getResources(), 2130837659)
    			.copy(Bitmap.Config.ARGB_8888, true);
    	// shareBitmap is assigned only in onTitleHelpClick. Before that it is null and the
    	// "数据错误" toast is shown.
    	Bitmap qrCode = activity.shareBitmap;
    	// Without mounted external storage the method returns with a toast, and nothing is drawn
    	// or saved.
    	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		ToastHelper.getInstance().showTextWithDuration("请插入Sdcard", 0);
    		return;
    	}
    	if (background != null && qrCode != null) {
    		// The QR bitmap is scaled to 295x295 and drawn with its top-left at (53, 133). The
    		// pasted code therefore has a fixed pixel size, whatever the screen-dependent size of
    		// shareBitmap.
    		Bitmap qrScale = Bitmap.createScaledBitmap(qrCode, 295, 295, true);
    		Bitmap result = Bitmap.createBitmap(background);
    		Canvas canvas = new Canvas(result);
    		Paint paint = new Paint();
    		paint.setColor(0xFF888888);
    		paint.setStyle(Paint.Style.FILL);
    		paint.setAlpha(255);
    		canvas.drawBitmap(qrScale, 53.0f, 133.0f, paint);
    		canvas.save(Canvas.ALL_SAVE_FLAG);
    		canvas.restore();
    		String dir = null;
    		File sdcard = Environment.getExternalStorageDirectory();
    		// An existing <sdcard>/Camera/ folder is preferred; otherwise <sdcard>/DCIM/Camera/ is
    		// used and created if missing.
    		if (new File(sdcard.toString() + "/Camera/").exists()) {
    			dir = sdcard.toString() + "/Camera/";
    		}
    		if (dir != null) {
    			if (QrCodeUtil.saveQrImage(result, dir)) {
    				ToastHelper.getInstance().showTextWithDuration("已成功保存在相册中", 0);
    			} else {
    				ToastHelper.getInstance().showTextWithDuration("保存失败，稍后重试", 0);
    			}
    		} else {
    			File sdcardDir = Environment.getExternalStorageDirectory();
    			File cameraDir = new File(sdcardDir.toString() + "/DCIM/Camera/");
    			dir = sdcardDir.toString() + "/DCIM/Camera/";
    			if (!cameraDir.exists()) {
    				cameraDir.mkdirs();
    			}
    			if (QrCodeUtil.saveQrImage(result, dir)) {
    				ToastHelper.getInstance().showTextWithDuration("已成功保存在相册中", 0);
    			} else {
    				ToastHelper.getInstance().showTextWithDuration("保存失败，稍后重试", 0);
    			}
    		}
    		// 通知媒体库扫描新图片
    		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
    				Uri.parse("file://" + dir + "我的淘金二维码.png")));
    		// All four bitmaps are recycled, including shareBitmap itself. It cannot be drawn
    		// again until onTitleHelpClick builds a new one.
    		result.recycle();
    		background.recycle();
    		qrCode.recycle();
    		qrScale.recycle();
    	} else {
    		ToastHelper.getInstance().showTextWithDuration("数据错误", 0);
    	}
    }
    
    // 页面加载
    final void loadPage(int tag){
		// A page is requested only while its pageLoaded flag is 0. onResult sets the flag to 1 for
		// the first and third pages, and onPageRefresh sets it for the tutorial page. Once set, a
		// revisit only stops the loading indicator.
		if (pageLoaded[tag] == 0) {
			Map<String, String> params = null;
			switch (tag) {
			case 0: // 邀请我的
				params = new HashMap<String, String>();
				params.put("sid", AppConfig.nickName);
				// Request type 67 pairs with the onResult case that parses tagInviteInfo; type 68
				// below pairs with the ranking data.
				RequestManager.getInstance().requestInActivity(this, 67, "c=MyCenterUI&m=GetInviteInfo", params);
				break;
			case 1: // 邀请教程
				// The loading indicator started here is stopped by onPageRefresh, which also
				// records this page's state.
				startLoading();
				page2.setData();
				break;
			case 2: // 邀请榜
				params = new HashMap<String, String>();
				params.put("sid", AppConfig.nickName);
				RequestManager.getInstance().requestInActivity(this, 68, "c=OtherUI&m=InviteKing", params);
				break;
			}
		}else{
			stopLoading();
		}
    }

	@Override
	public final void release() {
		// Unregisters from ActivityRequestStack and from RequestManager, which onCreate registered
		// with, then finishes with an animation.
		ActivityRequestStack.getInstance().removeForActivity(this);
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}
	
	// 页面刷新，记录第二页的加载状态
	public final void onPageRefresh(int state){
		stopLoading();
		// state is stored as the tutorial page's loaded flag, so a nonzero value stops loadPage(1)
		// from calling setData again.
		pageLoaded[1] = state;
	}
	
	@Override
	public final void onResult(int type, int errCode, final Object obj) {
		// obj is cast to JSONObject for both types. If parsing yields null, the page stays
		// unloaded and the next visit requests it again.
		switch (type) {
		case 67:
			DM.InviteInfo = Utils.fromJson((JSONObject) obj, tagInviteInfo.class);
			if(DM.InviteInfo != null){
				pageLoaded[0] = 1;
				page1.setData(DM.InviteInfo);
			}
			break;
		case 68:
			DM.InviteRankingListData = Utils.fromJson((JSONObject) obj, tagInviteRankingData.class);
			if(DM.InviteRankingListData != null){
				pageLoaded[2] = 1;
				page3.setData(DM.InviteRankingListData.Users);
			}
			break;
		}
	}
	
	Bitmap shareBitmap;
	@Override
	public final void onTitleHelpClick(){ // the title's 邀请码
		super.onTitleHelpClick();
		if(!Utils.isDoubleClick()){
			
			final DialogController dialog = new DialogController(this);
			dialog.configure(4, 1,
					new ShareClickListener(this, dialog));

			try {
				// 生成二维码
				String url = "http://www.invite-share.example/w/"+
						DM.LoginData.InvCode;
				// The avatar is loaded from DM.LoginData.Upic with argument 72; the bundled
				// default icon is used when loading returns null.
				Bitmap bitmap = ImageUtils.loadBitmap(DM.LoginData.Upic, 72);
				if(bitmap == null){
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.userdefaulticon);
				}
				// The QR code is requested at five sevenths of the screen width, e.g. 1080 px
				// gives 771 px. The avatar is then scaled to a fifth of the QR code's actual size,
				// e.g. 154 px.
				int expectedWidth = AppConfig.screenWidth*5/7;
				Bitmap qrCode = QrCodeUtil.createQrBitmap(url, expectedWidth);
				int qrCodeWidth = qrCode.getWidth();
				int qrCodeHeight = qrCode.getHeight();
				Bitmap iconScale = Bitmap.createScaledBitmap(bitmap, qrCodeWidth/5, qrCodeHeight/5, true);
				shareBitmap = Bitmap.createBitmap(qrCode);
				Canvas canvas = new Canvas(shareBitmap);
				  Paint paint = new Paint(); 
			      Bitmap bmp = iconScale; 
			      int width=bmp.getWidth(),height=bmp.getHeight(); 
			      paint.setColor(0xFFFFFFFF); 
			      paint.setStyle(Paint.Style.FILL); 
			      paint.setAlpha(255);
			      // left and top center the avatar. With a 771x771 code and a 154x154 icon, both
			      // are (771-154)/2 = 308, using integer division before the float conversion.
			      float left = Math.abs(width-qrCodeWidth)/2;
			      float top = Math.abs(height-qrCodeHeight)/2;
			      // A white square extending 10 px beyond the avatar on each side is painted
			      // first, so the icon sits on a white border over the code.
			      canvas.drawRect(new Rect((int)(left-10), (int)(top-10), (int)(width+left+10), (int)(height+top+10)), paint); 
			      canvas.drawBitmap(bmp, left, top, paint); 
			      canvas.save(Canvas.ALL_SAVE_FLAG); 
			      canvas.restore(); 
			      
			      // The composed bitmap is shown in the dialog and stays in shareBitmap for
			      // saveQrCode.
			      dialog.setImage(shareBitmap);
			      dialog.show();
			} catch (com.google.zxing.WriterException e) {
				e.printStackTrace();
			} 
		}
	}
    
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        
        // Registering before the first loadPage call lets the first page's response reach
        // onResult; release removes the registration.
        RequestManager.getInstance().addCallback(this);
        
        titleBar = (ViewTitle)findViewById(R.id.title_view);
        titleBar.setData(this, R.string.invite_friend);
        titleBar.setTitleRightText(R.string.invite_code);
        titleBar.setTitleRightIcon(R.drawable.qrcode);
        titleBar.bindRightClick();
 
        pagerTitle = (ViewPagerTitle)findViewById(R.id.pager_title);
        pagerTitle.setData(new TabTitleAdapter(this), new int[] { R.string.inviting_someone,
        		R.string.r50_premium, R.string.inviting_patriarch});
        
  
    	// 页面控件  
        pages = new ArrayList<View>();
        page1 = new InvitePage1(this);
        page2 = new InvitePage2(this);
        page3 = new InvitePage3(this);
        
 
        pages.add(page1);
        pages.add(page2);
        pages.add(page3); 
        viewPager = (ViewPager) findViewById(R.id.view_pager); 
        viewPager.setAdapter(new ViewPagerAdapter(pages));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        
        // The first page is selected and loaded at start-up; the other two load only when loadPage
        // is called for them.
        pagerTitle.select(0);
        switchPage(0);
        loadPage(0);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		// Back runs release, which finishes the activity. Returning true reports every key, back
		// or not, as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			release();
		}
		return true;
	}
}
