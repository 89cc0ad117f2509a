package com.zenvinix.taojin91.ui.crop;

/** The avatar that the user info screen keeps: a CropResult under the name its caller uses. */
public class CropInfo extends CropResult {
}
