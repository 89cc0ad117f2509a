/*
 * Shows one personal-center screen chosen by the numeric "Type" extra: it builds the matching
 * view, sets the title bar, puts the view in the content container and passes it to setBaseLayout.
 * Going back, from the title bar or the hardware key, calls onShow, may set RESULT_OK, drops this
 * activity's queued requests and finishes with an animation. Activity results for picture picking
 * are passed on to the question page's image uploader.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.view.ViewTitle;

public class PersonclCenterActivity extends BaseActivity {
	private RelativeLayout contentLayout;	//内容容器
	private ViewTitle titleBar;				//标题布局控件
	
	private IEDetailsView ieDetailsView;	//IE收益明细界面布局控件
	private AwardView awardView;			//奖励明细界面布局控件
	private MsgView msgView;				//消息界面布局控件
	private QuestionView questionView;		//提问界面布局控件
	private AboutView aboutView;			//关于我们界面布局控件
	private StatementView statementView;	//声明界面布局控件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//此方法在 Activity 生命周期里首先被系统调用，
		//一般在该方法中为 Activity 显示一个用户界面，
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_personalcenter);
		
		titleBar =(ViewTitle)findViewById(R.id.personal_title);
		contentLayout = (RelativeLayout)findViewById(R.id.personal_define_layout);
		
		// The launching intent must carry extras; Type is a decimal string such as "3", and a
		// value that is not an integer makes parseInt throw NumberFormatException.
		Bundle bundleExtra = this.getIntent().getExtras();
    	String Type = bundleExtra.getString("Type");
    	
    	
    	if (Type != null) {
    		int itemType = Integer.parseInt(Type);
    		
    		contentLayout.removeAllViews();	//移除”容器“中的所有的布局&控件，
    		
    		// Only 1, 2, 3, 5, 6 and 7 have a case; 4 or any other number leaves the container
    		// empty, the title unset and no base layout.
    		switch(itemType){
    		case 1:	//IE收益明细
    			ieDetailsView = new IEDetailsView(this);
    			
    			titleBar.setData(this, R.string.personal_ie_detail);
    			titleBar.setTitleRightText("");
    			
    			contentLayout.addView(ieDetailsView);
    			
    			setBaseLayout(ieDetailsView);
    			break;
    		case 2:	//奖励明细
    			awardView = new AwardView(this);
    			
    			titleBar.setData(this, R.string.personal_award_detail);
    			titleBar.setTitleRightText("");
    			
    			contentLayout.addView(awardView);
    			
    			setBaseLayout(awardView);
    			break;
    		case 3: //消息中心
    			msgView = new MsgView(this);
    			
    			titleBar.setData(this, R.string.personal_msg);
    			titleBar.setTitleRightText("");
    			
    			contentLayout.addView(msgView);
    			
    			setBaseLayout(msgView);
    			break;	
    		case 5:	//提问
    			questionView = new QuestionView(this);
    			
    			titleBar.setData(this, R.string.q_suggest);
    			// Only this page gives the title a right-hand action; the other cases blank the
    			// right text and never bind the click.
    			titleBar.setTitleRightText(R.string.q_complaint);
    			
    			titleBar.bindRightClick();
    			contentLayout.addView(questionView);
    			
    			setBaseLayout(questionView);
    			break;
    		case 6:	//关于我们
    			aboutView = new AboutView(this);
    			
    			titleBar.setData(this, R.string.personal_about_us);
    			titleBar.setTitleRightText("");
    			
    			contentLayout.addView(aboutView);
    			
    			setBaseLayout(aboutView);
    			break;
    		case 7:	//声明
    			statementView = new StatementView(this);
    			
    			titleBar.setData(this, R.string.personal_statement);
    			titleBar.setTitleRightText("");
    			
    			contentLayout.addView(statementView);
    			
    			setBaseLayout(statementView);
    			break;
    		}
    	}
    	
    	DebugLog.logLong("tag", "PersonclCenterActivity onCreate"); 	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == RESULT_OK){
			// 分离调用来源
			if( (requestCode & 0xf0000) == 0xf0000){
				// questionView exists only for Type 5, and imageUploader only after a picture
				// source was chosen, so other screens drop these results.
				if(questionView != null && questionView.imageUploader != null){
					questionView.imageUploader.onActivityResult(requestCode, data);
				}
			}
		}
	}
	
	@Override
	public final void onTitleBackClick() {
		onShow();
		
		String fromActivityId = this.getIntent().getStringExtra("From");
		if(fromActivityId != null){
			// "From" must be numeric for valueOf; only 2 sets RESULT_OK, while any other value or
			// a missing extra leaves the result unset.
			if(Integer.valueOf(fromActivityId) == 2){
				setResult(RESULT_OK);
			}
		}
		
		ActivityRequestStack.getInstance().removeForActivity(this);
		ActivityNavigator.finishWithAnim(this);
	}

	/** The title's right text (bound on the question page only) submits the page. */
	@Override
	public final void onTitleHelpClick() {
		onHide();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch(keyCode){
    	// The hardware back key takes the same path as the title back button and is consumed by
    	// returning true; other keys keep the default handling.
    	case KeyEvent.KEYCODE_BACK:
			onTitleBackClick();
    		return true;
    	default:
    		return super.onKeyDown(keyCode, event);
    	}
    }
}
