package com.fc.zhuanke.ui.high;

/**
 * 网页浏览任务: 浏览任务网页后截图提交, 同网页截图任务
 */
public class HighPicTaskWebGalleryAty extends HighPicTaskWebShotAty {
}
