/*
 * Shows the novice task list and works out how much of it is done. The constructor inflates the
 * layout, registers the view for request results, and asks for the novice info with id 16. When
 * that reply arrives, onResult fills TaskListAdapter, shows the content, and requests the user
 * info with id 153 once every task has State 2. That reply updates DM.PersonalCenterData and
 * AppConfig.pageIndex and refreshes the TaskHallActivity title. markNoviceStep sends id 214, whose
 * reply appends a step to S_NEWTASK_D and marks the first task done. onShow removes the
 * registration.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.base.BaseLayout;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagPersonalCenterData;
import com.zenvinix.taojin91.data.tagTaskNewInfo;
import com.zenvinix.taojin91.data.tagTaskNewInfo.tagTaskNewInfoTasks;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewTaskView extends BaseLayout implements ResultCallback {

    private ListView listView;
    private TextView btnTextView;
    /**
     * Kept invisible until a novice reply with a non-null task list arrives.
     */
    private RelativeLayout layout_content;

    private TaskListAdapter taskListAdapter;
    Context context;

    /**
     * context must be a BaseActivity, because of the cast in the request below. A reply to id 153
     * also casts it to TaskHallActivity.
     */
    public NewTaskView(Context context){
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_newtask, this);

        RequestManager.getInstance().addCallback(this);

        // Initialize controls
        layout_content = (RelativeLayout)findViewById(R.id.layout_content);
        layout_content.setVisibility(View.INVISIBLE);

        btnTextView = (TextView)findViewById(R.id.btnTextView);
        // Field initializers run before the constructor body, so clickListener is already set when
        // this line attaches it.
        btnTextView.setOnClickListener(clickListener);

        listView = (ListView)findViewById(R.id.listView);
        taskListAdapter = new TaskListAdapter(this.context, this);

        // Request data
        String sid = AppConfig.nickName;
        Map<String, String> nparams = new HashMap<String, String>();
        nparams.put("sid", sid);
        RequestManager.getInstance().requestInActivity((BaseActivity)this.context, 16, "c=GoldWashingUI&m=GetNoviceInfo", nparams);
    }

    /**
     * Built with this view passed in, and attached to btnTextView in the constructor.
     */
    private View.OnClickListener clickListener = new ConvertQQClickListener(this);

    /**
     * System call back
     */
    @Override
    public void onResult(int taskId, int errorCode, Object errorDesc){
        switch (taskId) {
            case 16: // 请求新手任务数据返回
                tagTaskNewInfo newTaskInfo = Utils.fromJson((JSONObject) errorDesc, tagTaskNewInfo.class);
                if (newTaskInfo != null) {
                    if(newTaskInfo.Tasks != null){
                        List<tagTaskNewInfoTasks> aimList = newTaskInfo.Tasks;

                        // 填充数据
                        listView.setAdapter(taskListAdapter);
                        taskListAdapter.setTasks(aimList);

                        // 计算进度
                        int comProgress = 0;
                        for (tagTaskNewInfoTasks curTask : aimList) {
                            if (curTask.State == 2)
                                ++comProgress;
                        }
                        // 获取达成比例
                        if(aimList.size() > 0){
                            // Integer percentage of tasks with State 2. For example, 3 of 4 gives
                            // 75, 2 of 3 gives 66, and only 4 of 4 reaches 100 and triggers the
                            // user-info request.
                            comProgress = (comProgress * 100) / aimList.size();

                            DebugLog.logDebug("comProgress:" + comProgress);
                            if (comProgress == 100) {
                                taskAllDone = true;
                                // 刷新数据
                                requestUserInfo();
                            }
                        }

                        // 可以显示界面
                        layout_content.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 153: {// 请求用户信息数据返回
                tagPersonalCenterData dataObj = Utils.fromJson((JSONObject) errorDesc, tagPersonalCenterData.class);
                // Stored even when parsing fails, so DM.PersonalCenterData may become null.
                // pageIndex and the title change only on success.
                DM.PersonalCenterData = dataObj;
                if (dataObj != null) {
                    AppConfig.pageIndex = dataObj.Bean;
                    ((TaskHallActivity) context).updateTitleBar();
                }
                break;
            }

            case 214: // 记录新手任务完成步骤
                String stepStr = SettingStore.getInstance().getString2("S_NEWTASK_D", "");
                // Adds one "1" per reply, so "" becomes "1" and a second reply makes "11".
                stepStr += "1";
                SettingStore.getInstance().putString("S_NEWTASK_D", stepStr);
                taskListAdapter.markFirstTaskDone();
                break;
            default:
                break;
        }
    }

    boolean taskAllDone = false;

    public static void refreshUserInfo(){
        // Public entry to the same id-153 request, for callers outside this view.
        requestUserInfo();
    }

    /**
     * Request user info
     */
    private static void requestUserInfo() {
        // Uses sendRequest rather than requestInActivity and passes Id "0". The reply is handled
        // by case 153 in onResult.
        String sid = AppConfig.nickName;
        Map<String, String> nparams = new HashMap<String, String>();
        nparams.put("sid", sid);
        nparams.put("Id", "0");
        RequestManager.getInstance().sendRequest(153, "c=MyCenterUI&m=GetUserInfo", nparams);
    }

    public static void markNoviceStep(){
        String sid = AppConfig.nickName;
        Map<String, String> nparams = new HashMap<String, String>();
        nparams.put("sid", sid);
        // Sends Step "1" under id 214, and case 214 in onResult records the step.
        nparams.put("Step", "1");
        RequestManager.getInstance().sendRequest(214, "c=ActivityUI&m=PutNovice", nparams);
    }


    /**
     * Removes the result callback
     */
    @Override
    public void onShow() {
        // After this call the registration made in the constructor no longer routes replies to
        // this view.
        RequestManager.getInstance().removeCallback(this);
    }
}
