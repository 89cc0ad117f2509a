package com.fc.zhuanke.model;

/**
 * 列表中的一个任务, 也用作进行中的任务。type: 1 试玩, 2 签到, 3 截图(jttype 1 高额, 2 图集,
 * 3 网页截图, 4 网页浏览, 5 应用市场)
 */
public class tagDoingTask {
    public String id;
    public int type;
    public int jttype;
    public int AppMarketType;
    public int JTNum;
    public String AppName;
    public String Logo;
    public String Gold;
    public String Title;
}
