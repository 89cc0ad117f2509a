package com.fc.zhuanke.base;

import static com.fc.zhuanke.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.zhuanke.StartZhuanke.await;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.api.ApiConfig;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fclib.http.HttpCallback;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ZKBaseServicesTest {

    /** The large tab's web page, shown. */
    static WebView page(TaskListActivity tasks) {
        tasks.selectTab(1);
        idle();
        return web(tasks);
    }

    static String share(String id, int type, String image) {
        return "{\"share_id\": \"" + id + "\", \"type\": " + type + ", \"title\": \"赚客\", \"content\": \"一起来赚\", "
                + "\"shareUri\": \"http://zhuanke.example/page/share\", \"shareImg\": \"" + image + "\"}";
    }

    /** The stand-in's count of that share after one more report of it. */
    static int countAfterOneMore(String type, String id) throws Exception {
        final int[] count = {-1};
        Map<String, String> params = new HashMap<String, String>();
        params.put("shareId", id);
        params.put("shareType", type);
        HttpClient.getInstance().post(null, ApiConfig.baseUrl + "share/count", RequestParams.encrypt(params, "leeencry"),
                new HttpCallback() {
                    public void onStart() {
                    }

                    public void onSuccess(Object data) {
                        count[0] = ((JSONObject) data).optInt("count");
                    }

                    public void onFailure(int code, String msg, RequestParams p) {
                    }
                });
        settle();
        return count[0];
    }

    @Test
    public void aShareThatThePageAsksForIsAnsweredToThePageAndCounted() throws Exception {
        WebView web = page(start());
        js(web, "share", share("qq1", 1, "http://zhuanke.example/img/share.png"));
        assertEquals("zkShareResult({\"shareId\":\"qq1\",\"shareType\":1,\"result\":1})", shadowOf(web).getLastEvaluatedJavascript());
        settle();
        assertEquals(2, countAfterOneMore("1", "qq1"));
    }

    @Test
    public void aWeChatShareCountsOnlyWhenTheUserStayedAwayOverThreeSeconds() throws Exception {
        TaskListActivity tasks = start();
        install("com.tencent.mm", 1000, null);
        WebView web = page(tasks);
        String image = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
        js(web, "share", share("wx1", 10, image));
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        pass(2);
        comeBack(tasks);
        assertEquals("zkShareResult({\"shareId\":\"wx1\",\"shareType\":10,\"result\":0})", shadowOf(web).getLastEvaluatedJavascript());
        js(web, "share", share("wx1", 10, image));
        pass(4);
        comeBack(tasks);
        assertEquals("zkShareResult({\"shareId\":\"wx1\",\"shareType\":10,\"result\":1})", shadowOf(web).getLastEvaluatedJavascript());
        settle();
        assertEquals(2, countAfterOneMore("10", "wx1"));
    }

    @Test
    public void theDailyRedPackIsSharedOnceADay() throws Exception {
        final TaskListActivity tasks = start();
        install("com.tencent.mm", 1000, null);
        page(tasks);
        final View entry = tasks.findViewById(R.id.largeRL);
        await(() -> shown(entry));
        entry.performClick();
        await(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        Intent poster = shadowOf(tasks).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", poster.getComponent().getClassName());
        entry.performClick();
        settle();
        assertNull(shadowOf(tasks).getNextStartedActivity());
    }

    @Test
    public void aLongPressedWebImageIsSavedToTheAlbum() throws Exception {
        WebView web = page(start());
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "http://zhuanke.example/img/prize.png"));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        assertEquals("是否保存该图片到您的手机相册？", message(dialog()));
        answer(R.id.dialogConfirm);
        await(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/zhuanke_prize.png").exists());
    }

    @Test
    public void theUpdateCheckOffersTheNewVersion() throws Exception {
        TaskListActivity tasks = start();
        js(page(tasks), "checkUpdate");
        assertEquals("修复了已知问题", message(dialog()));
        answer(R.id.dialogConfirm);
        assertEquals("http://zhuanke.example/apk/zhuanke.apk", shadowOf(tasks).getNextStartedActivity().getDataString());
    }
}
