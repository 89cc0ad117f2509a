package com.fc.zhuanke.ui.high;

/**
 * 高额与简单截图任务的截图提交, 同 ChoicePicActivity (extras 另有 "from")
 */
public class ChoicePicActivity2 extends ChoicePicActivity {
}
