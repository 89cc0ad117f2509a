package com.fc.zhuanke.model;

import java.util.List;

/**
 * 巨额任务: downType 1 应用内下载, 2 交给浏览器; Disabled 为 1 时暂不能体验; fileUniqueOpen 为 1 时
 * 已安装应用的 MD5 须在 fileUniqueVal 中
 */
public class tagLargeTaskDetaileInfo {
    public String appId;
    public String appName;
    public String appPackage;
    public String apkUrl;
    public int downType;
    public int Disabled;
    public int fileUniqueOpen;
    public List<String> fileUniqueVal;
}
