package com.fc.zhuanke.model;

/**
 * 启动时加载的配置(app/init)
 */
public class tagConfigData {
    public ConfigInfo configInfo;
    public JeConfig taskConfig;
    public PopupConfig popupConfig;
    public LargeEntry largeEntryConfig;
    public LargeActivity largeActivity;
    public int statusBarColor;
    public int listExpireSeconds;

    public static class ConfigInfo {
        public HoldInstall HoldInstall;
        public UpdateInfo updateInfo;
    }

    /** 安装前的防坑提示 */
    public static class HoldInstall {
        public String Pic;
        public String Content;
    }

    public static class UpdateInfo {
        public int VersionCode;
        public String Content;
        public String Url;
    }

    /** 巨额任务的试玩时长(秒) */
    public static class JeConfig {
        public int JeTime;
    }

    /** 每日红包弹窗 */
    public static class PopupConfig {
        public int JeTime;
        public String Pic;
        public String BgImg;
    }

    public static class LargeEntry {
        public int JeTime;
        public int Show;
    }

    /** 大转盘页面 */
    public static class LargeActivity {
        public String url;
        public String hugeUrl;
    }
}
