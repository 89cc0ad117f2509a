package com.fc.zhuanke.config;

import com.fc.zhuanke.model.tagConfigData;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局数据: 启动时由 MainActivityNew 载入, 任务页面在运行中更新
 */
public class AppConfig {
    public static boolean dataLoaded;
    public static tagConfigData.ConfigInfo configInfo;
    public static tagConfigData.JeConfig taskConfig;
    public static tagConfigData.PopupConfig popupConfig;
    public static tagConfigData.LargeEntry largeEntryConfig;
    public static tagConfigData.LargeActivity largeActivity;
    public static int statusBarColor;
    /** 任务列表的有效秒数 */
    public static long listExpireSeconds = 300;
    public static int screenWidth;
    public static int screenHeight;
    public static String deviceId;

    /** 正在做的任务应用的包名 */
    public static String runningPackage;
    /** 巨额任务试玩的包名 */
    public static String trialPackage;
    /** 截图任务的时限(秒)、截图目录和机型版本是否适配 */
    public static int timeLimit;
    public static String screenshotsDir;
    public static boolean limitMatched;
    /** 已安装应用的 MD5, 按包名 */
    public static Map<String, String> apkMd5Cache = new HashMap<String, String>();
}
