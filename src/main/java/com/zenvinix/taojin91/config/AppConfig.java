package com.zenvinix.taojin91.config;

import android.content.Context;

import com.zenvinix.taojin91.data.tagLockAdListData;
import com.zenvinix.taojin91.data.tagLockOperationListData;
import com.zenvinix.taojin91.ui.awardcenter.AwardDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppConfig
{
    public static Context appContext;
    public static int currentTab = 0;

    public static boolean isInitialized = false;
    public static boolean isRunning = true;

    public static String sessionToken = "";
    public static String cookieToken = "";
    public static int retryCounter;
    public static String cookies = "";

    public static String nickName = "";
    public static String userAccount = "";

    public static String provinceName;
    public static String cityName;
    public static String countryName;

    public static String platform = "android";
    public static String deviceId;
    public static String sdkVersion;
    public static String versionName;
    public static int versionCode;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenDensity;

    /**
     * 服务端接口地址
     */
    public final static String getServerUrl()
    {
        return "http://" + serverHost + "/" + "index.php?d=api2&ver=3.1.3&";
    }

    /**
     * 服务端主机地址
     */
    public static String serverHost = "server.example";

    /**
     * API接口根地址
     */
    public final static String getApiBaseUrl()
    {
        return "http://" + "api.example" + "/" + "api/android/";
    }

    /**
     * 通知服务地址
     */
    public final static String getNoticeUrl()
    {
        return "http://" + "d5.example" + "/" + "server_notice/testServer.php";
    }

    public static int messageCount;

    public static int loginState;
    public static boolean isNetworkAvailable;

    public static int pageIndex;
    public static int selectedIndex;
    public static int pageSize = 100;

    public static AwardDetailsActivity awardDetailsActivity;
    public static int maxRetries = 2;
    public static Map<String, String> requestParams;
    public static String defaultValue = "0";
    public static String emptyString = "";
    public static boolean isLoading = false;
    public static List<String> pendingRequests = new ArrayList<>();
    public static Map<Integer, String> messageCache = new HashMap<>();
    public static long lastSyncTime = 0L;
    public static long startTime = 0L;
    public static long endTime = 0L;
    public static int[] pairBuffer = new int[2];
    public static boolean isLoggedIn;
    public static boolean isReady;
    public static int retryCounter2;
    public static String[] stringArray;

    /** The "mid" that LoginActivity reads; MainActivity sends it once and clears it. */
    public static int readTimeout;
    /** Exit prompts; without them MainActivity takes R.array.logout_array. */
    public static String[] logoutTexts;
    /** Gift gold that Utils.handleNoviceProc names in the novice dialog when positive. */
    public static int connectTimeout;
    /** BaseActivity.onResume asks for the last record only when this is 1. */
    public static int retryLimit;
    public static int openTaskCounter;
    public static int appLaunchState;
    public static boolean isDebugMode;
    public static String channelName = "";
    public static String userPassword = "";

    /** The lock screen's record of the current unlock, and the ad it shows. */
    public static tagLockOperationListData.LockOperationItem currentRecord = new tagLockOperationListData.LockOperationItem();
    public static tagLockAdListData.AdItem currentAdItem;
    /** Ad type, ad id and progress of an unlock that the running app finishes. */
    public static String[] leftUnlockArgs = new String[3];
    public static int rootWidth;
}
