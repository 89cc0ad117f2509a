package com.fc.zhuanke.model;

/**
 * 网页要求打开的页面(window.zhuanke.jump): data.url 为要打开的网页, data.largeTask 为巨额任务
 */
public class tagJsJump {
    public Data data;

    public static class Data {
        public String url;
        public tagLargeTaskDetaileInfo largeTask;
    }
}
