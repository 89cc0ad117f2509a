package com.zenvinix.taojin91.ui.crop;

/** CropOptions under the name that the comment and question screens use. */
public class CropParams extends CropOptions {
}
