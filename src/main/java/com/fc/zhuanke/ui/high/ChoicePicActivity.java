package com.fc.zhuanke.ui.high;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.zhuanke.R;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.model.tagHighTaskDetaileInfo;
import com.fc.zhuanke.monitor.ScreenshotMonitor;
import com.fc.zhuanke.utils.JsonUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fc.zhuanke.view.ViewTitle;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;
import com.fclib.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择截图并提交(jietu/submit): extras "data" 为任务详情 JSON; 任务监视到的截图已预选; 提交成功时
 * 以 RESULT_OK 关闭
 */
public class ChoicePicActivity extends ZKBaseActivity {
    private tagHighTaskDetaileInfo task;
    private final List<Bitmap> pics = new ArrayList<Bitmap>();
    private LinearLayout picsLayout;

    @Override
    protected void initWidgets() {
        try {
            task = JsonUtils.fromJson(new JSONObject(getIntent().getStringExtra("data")),
                    tagHighTaskDetaileInfo.class);
        } catch (Exception e) {
            task = null;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choice_pic);
        ((ViewTitle) findViewById(R.id.title)).init(this, "提交截图");
        picsLayout = (LinearLayout) findViewById(R.id.picList);
        if (task == null) {
            ToastUtil.getInstance().show(R.string.toast_error_data_analyze, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.submitTip)).setText(task.SubmitTip);
        for (String path : ScreenshotMonitor.getInstance().getShots(task.IDTask)) {
            addPic(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    protected void initListeners() {
        if (task == null) {
            return;
        }
        findViewById(R.id.addPic).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, 2);
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void addPic(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        pics.add(bitmap);
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        image.setAdjustViewBounds(true);
        picsLayout.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            addPic(decode(data.getData()));
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private void submit() {
        int need = Math.max(task.JTNum, 1);
        if (pics.size() < need) {
            ToastUtil.getInstance().show("请选择" + need + "张截图", Toast.LENGTH_SHORT);
            return;
        }
        JSONArray images = new JSONArray();
        for (Bitmap bitmap : pics) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            images.put(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("IDTask", task.IDTask);
        params.put("IDJT", TextUtils.isEmpty(task.IDJT) ? "" : task.IDJT);
        params.put("Pics", images);
        showLoadingWithTitle("jietu/submit", 1);
        HttpClient.getInstance().post(this, ApiConfig.baseUrl + "jietu/submit",
                RequestParams.encrypt(params, "leeencry"), new NetCallback() {
                    @Override
                    public void onFailure(int code, String msg, RequestParams params) {
                        super.onFailure(code, msg, params);
                        showMessageDialog("jietu/submit");
                        if (code == 51) {
                            RootUtils.handleRequestError("jietu/submit", 1, ChoicePicActivity.this, params);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        showMessageDialog("jietu/submit");
                        ToastUtil.getInstance().show("提交成功，请等待审核", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onNetworkChanged(boolean isAvailable) {
    }

    @Override
    public void onRefresh() {
        finish();
    }
}
