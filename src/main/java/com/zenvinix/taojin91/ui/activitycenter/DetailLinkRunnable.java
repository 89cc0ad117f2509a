/*
 * Carries out an in-app link from an activity detail page, chosen by a category string, an action
 * string and an optional parameter. Some actions open a screen directly through ActivityNavigator
 * and pass named values. Others write numbers into AppConfig.pairBuffer and then close every
 * activity with BaseActivity.finishAllActivities. An unknown category or action does nothing.
 * category and action are compared with equals, so both must be non-null or run throws.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.text.TextUtils;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.ui.awardcenter.ActivityConvertCft;
import com.zenvinix.taojin91.ui.awardcenter.ActivityConvertQQ;
import com.zenvinix.taojin91.ui.awardcenter.ActivityConvertTel;
import com.zenvinix.taojin91.ui.awardcenter.ActivityConvertZfb;
import com.zenvinix.taojin91.ui.awardcenter.AwardDetailsActivity;
import com.zenvinix.taojin91.ui.invite.NewInviteActivity;
import com.zenvinix.taojin91.ui.personalcenter.AttentionActivity;
import com.zenvinix.taojin91.ui.personalcenter.PersonclCenterActivity;
import com.zenvinix.taojin91.ui.personalcenter.UserInforActivity;
import com.zenvinix.taojin91.ui.taskhall.TaskExtraAwardActivity;
import com.zenvinix.taojin91.ui.taskhall.TaskHallActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class DetailLinkRunnable implements Runnable {
	final ViewActivityDeatail detail;
	private String category;
	private String action;
	private String param;

	public DetailLinkRunnable(ViewActivityDeatail detail,String category, String action,
			String param) {
		this.detail = detail;
		this.category = category;
		this.action = action;
		this.param = param;
	}

	@Override
	public void run() {
		 // Each branch compares with fixed strings: for example, category "taskHall" with action
		 // "newTask" opens TaskHallActivity with TaskType "2".
		 if(category.equals("taskHall")){
             // pairBuffer is written before returning to the main screen, which routes by it. Only the second value differs between
             // noJoin and hasJoin.
             if(action.equals("noJoin")){
                 //切换到任务大厅,新参与搜索
            	 AppConfig.pairBuffer[0]=11;
    			 AppConfig.pairBuffer[1]=1;
    			 BaseActivity.finishAllActivities();
             }else if(action.equals("hasJoin")){
                 //切换到任务大厅,已参与搜索
            	 AppConfig.pairBuffer[0]=11;
     			 AppConfig.pairBuffer[1]=2;
     			 BaseActivity.finishAllActivities();
             }else if(action.equals("taskInfo")){
                 //任务详情 param是 任务appId
            	 ActivityNavigator.startActivity(detail.activity,TaskHallActivity.class,
            			 new BasicNameValuePair("TaskType", "1"),new BasicNameValuePair("AppId", ""+param));
             }else if(action.equals("newTask")){
            	 // newTask sends TaskType "2" and no AppId, while taskInfo sends TaskType "1" with
            	 // param as AppId. A null param there becomes the text "null" through ""+param.
            	 ActivityNavigator.startActivity(detail.activity,TaskHallActivity.class,
            			 new BasicNameValuePair("TaskType", "2"));
             }else if(action.equals("extraAward")){
            	 ActivityNavigator.startActivity(detail.activity,TaskExtraAwardActivity.class);
             }
        }else if(category.equals("atyCenter")){
        	// This is set before the action is checked, so every atyCenter action, even an unknown
        	// one, leaves 12 in the first slot. An action with no match, such as everydayJoin,
        	// leaves the second slot as it was.
        	AppConfig.pairBuffer[0]=12;
            if(action.equals("lottery")){
                //幸运大转盘
            	AppConfig.pairBuffer[1]=6;
            }else if(action.equals("gussCard")){
                //猜字卡活动
            	AppConfig.pairBuffer[1]=1;
            }else if(action.equals("everydayShare")){
                //每日分享
            	AppConfig.pairBuffer[1]=2;
            }else if(action.equals("lotto")){
                //摇一摇
            	AppConfig.pairBuffer[1]=3;
            }else if(action.equals("hongbao")){
                //红包大战
            	AppConfig.pairBuffer[1]=4;
            }else if(action.equals("everydayJoin")){
                //每日打卡
            }else if(action.equals("showOrder")){
                //晒单
            	AppConfig.pairBuffer[1]=5;
            }
            
            // "activity" matches none of the branches above, so pairBuffer[1] stays as it was and
            // the detail page reloads itself with param instead of closing activities. Every other
            // action, known or not, finishes all activities.
            if(action.equals("activity")){
                //特定的活动页
            	detail.activity.reloadActivity(param);
            }else{
            	BaseActivity.finishAllActivities();
            }
        }else if(category.equals("converCenter")){
            // Only awardList goes through pairBuffer (first slot 13) and finishes activities. The
            // other actions open their screen on top of the current one and leave the buffer
            // unchanged.
            if(action.equals("awardList")){
                //奖品列表
            	AppConfig.pairBuffer[0]=13;
            	BaseActivity.finishAllActivities();
            }else if(action.equals("qb")){
            	ActivityNavigator.startActivity(detail.activity, ActivityConvertQQ.class);
            }else if(action.equals("tel")){
            	ActivityNavigator.startActivity(detail.activity, ActivityConvertTel.class);
            }else if(action.equals("zfb")){
            	ActivityNavigator.startActivity(detail.activity, ActivityConvertZfb.class);
            }else if(action.equals("cft")){
            	ActivityNavigator.startActivity(detail.activity, ActivityConvertCft.class);
            }else if(action.equals("awardInfo")){
                //奖品详情 param是 奖品aid
            	ActivityNavigator.startActivity(detail.activity,AwardDetailsActivity.class,
            			new BasicNameValuePair("AwardId",""+param));
            }
        }else if(category.equals("personalCenter")){
            // centerUI writes 14 to the first slot and finishes all activities. The other actions
            // open a screen directly and leave the buffer alone.
            if(action.equals("centerUI")){
                //个人中心 进入
            	AppConfig.pairBuffer[0]=14;
            	BaseActivity.finishAllActivities();
            }else if(action.equals("goldDetail")){
            	// Type values this category sends to PersonclCenterActivity: "1" goldDetail, "2"
            	// convertRecord, "3" msgCenter, "5" feedback.
            	ActivityNavigator.startActivity(detail.activity, PersonclCenterActivity.class,
            			new BasicNameValuePair("Type", "1"));
            }else if(action.equals("convertRecord")){
            	ActivityNavigator.startActivity(detail.activity, PersonclCenterActivity.class,
            			new BasicNameValuePair("Type", "2"));
            }else if(action.equals("msgCenter")){
            	ActivityNavigator.startActivity(detail.activity, PersonclCenterActivity.class,
            			new BasicNameValuePair("Type", "3"));
            }else if(action.equals("invite")){
            	// The invite screen receives from "1" and param as data; a null param is sent as
            	// the text "null".
            	ActivityNavigator.startActivity(detail.activity, NewInviteActivity.class,
            			new BasicNameValuePair("from", "1"),new BasicNameValuePair("data", ""+param));
            }else if(action.equals("followUs")){
                //关注我们 点评有礼
            	ActivityNavigator.startActivity(detail.activity, AttentionActivity.class);
            }else if(action.equals("feedback")){
                //进入反馈界面
            	ActivityNavigator.startActivity(detail.activity, PersonclCenterActivity.class,
            			new BasicNameValuePair("Type", "5"));
            }else if(action.equals("userInfor")){
            	// A null or empty param opens the plain user info screen, and so does any value
            	// other than completeInfor and blind, which choose pageIndex "0" and "1".
            	if (!TextUtils.isEmpty(param)) {
					if(param.equals("completeInfor")){
						//跳转到完整资料
						ActivityNavigator.startActivity(detail.activity, UserInforActivity.class,
			            			new BasicNameValuePair("pageIndex", "0"));
					}else if(param.equals("blind")){
						//跳转到手机号验证和换绑
						ActivityNavigator.startActivity(detail.activity, UserInforActivity.class,
		            			new BasicNameValuePair("pageIndex", "1"));
					}else{
						//进入用户信息界面
						ActivityNavigator.startActivity(detail.activity, UserInforActivity.class);
					}
				}else{
					//进入用户信息界面
					ActivityNavigator.startActivity(detail.activity, UserInforActivity.class);

				}
            }
        }
       
    }
}
