/*
 * Lets an activity get a picture from the camera or the gallery, optionally pass it through the
 * crop screen, then scale, compress and save it and report a CropResult. Call setCallbacks first,
 * then openCamera or openGallery; these set cropOptions.mode (1 camera, 2 gallery) and start an
 * activity with request code requestId | 0xf0000. The host must forward its results to
 * onActivityResult. That method either launches ImgCutActivity via startCrop, which switches the
 * mode to 3 and reuses the code, or decodes the image and reports it. The reporting path resizes,
 * saves, calls the callback and deletes the temporary file at savedBmpPath. The CropOptions object
 * is changed in place.
 */
package com.zenvinix.taojin91.util2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropCallback;
import com.zenvinix.taojin91.ui.crop.CropOptions;
import com.zenvinix.taojin91.ui.crop.CropResult;
import com.zenvinix.taojin91.ui.crop.ImgCutActivity;
import com.zenvinix.taojin91.ui.taskhall.UpLoadPicActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 辅助类-选择图片  */
public final class PicSelectHelper {
	/**
	 * Starts every child activity; the gallery size check also casts it to UpLoadPicActivity.
	 */
	private BaseActivity activity;
	private CropOptions cropOptions;
	private CropCallback cropCallback;
	/**
	 * One temporary path per helper, named at construction. The camera and the crop screen both
	 * write to it, and it is deleted after a result is reported.
	 */
	private String savedBmpPath;

	public PicSelectHelper(BaseActivity activity) {
		this.activity = activity;
		this.savedBmpPath = DeviceUtils.getCacheDirectory() + "/temp_" + createTempFileName();
	}

	/**
	 * Returns 90, 180 or 270 from the EXIF orientation tag, and 0 for any other orientation or
	 * when the file cannot be read.
	 */
	private static int getExifRotation(String imageFilePath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imageFilePath);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (exif != null) {
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		}
		return degree;
	}

	/* 旋转图片 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	public static String createTempFileName() {
		Date currentTime = new Date(TimeUtil.currentServerTimeMillis());
		// The quoted literal gives names like TMPIMG_yyyyMMdd_HHmmss.jpg from server-adjusted
		// time, so two helpers created in the same second share one path.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'TMPIMG'_yyyyMMdd_HHmmss");
		String filename = dateFormat.format(currentTime) + ".jpg";
		return filename;
	}

	/**
	 * Writes the bitmap as JPEG to the cache directory under filename, returning the path, or null
	 * if any exception occurs.
	 */
	public static String saveBitmap(String filename, Bitmap bmp, int limitByteKB) {
		String saveFilePath = DeviceUtils.getCacheDirectory() + "/" + filename;

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveFilePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int quality = 100;
			// 循环判断如果压缩后图片是否大于limitByteKB,大于继续压缩
			while (baos.toByteArray().length / 1024 > limitByteKB) {
				baos.reset();// 重置baos即清空baos
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
				quality -= 10; // 每次都减少10
			}
			fos.write(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return saveFilePath;
	}

	public final void onActivityResult(int requestCode, Object data) {
		Intent intent = (Intent) data;
		// Any other request code is ignored; for example, requestId 3 only accepts 0xf0003. Calls
		// made before setCallbacks are ignored too.
		if (cropOptions == null || requestCode != (cropOptions.requestId | 0xf0000))
			return;

		// A camera result is read from the file written to savedBmpPath, not from the intent. If
		// that file is missing, nothing is reported.
		if (cropOptions.mode == 1) { // camera
			File imgFile = new File(savedBmpPath);
			if (imgFile.exists() && imgFile.isFile()) {
				Uri uri = Uri.fromFile(imgFile);
				if (cropOptions.needCrop) { // crop
					startCrop(uri);
				} else { // no crop
					Bitmap bitmap = BitmapLoader.getInstance().decodeUri(uri, cropOptions.maxSize);
					if (bitmap != null) {
						// Only uncropped camera photos are turned upright from their EXIF
						// orientation.
						int rotate = getExifRotation(imgFile.getAbsolutePath());
						DebugLog.logLong("PicSelecteUtil", "rorate degree====" + rotate);
						if (rotate == 90 || rotate == 180 || rotate == 270) {
							bitmap = rotateBitmap(rotate, bitmap);
						}
					}
					notifyCropResult(bitmap);
				}
			}

		} else if (intent != null && intent.getData() instanceof Uri
				&& (cropOptions.mode == 2 || cropOptions.mode == 3)) {
			Uri sourceUri = intent.getData();
			// Only gallery picks go to cropping. A mode 3 result carrying a data Uri is decoded
			// directly.
			if (cropOptions.needCrop && cropOptions.mode == 2) {
				startCrop(sourceUri);
			} else {
				Bitmap bmp = BitmapLoader.getInstance().decodeUri(sourceUri, cropOptions.maxSize);
				// 判断用户是否选择了符合标准的图片
				if (cropOptions.mode == 2 && cropOptions.checkScreenSize) {
					int[] picSize = BitmapLoader.getInstance().getUriImageSize(sourceUri);
					if (picSize[0] == 0) {
						notifyCropResult((Bitmap) null);
						return;
					}
					boolean isCorrectPic = false;
					if (picSize[0] == AppConfig.screenWidth && picSize[1] == AppConfig.screenHeight) {
						isCorrectPic = true;
					}
					if (picSize[0] == AppConfig.screenHeight && picSize[1] == AppConfig.screenWidth) {
						bmp = rotateBitmap(90, bmp);
						isCorrectPic = true;
					}
					// A rejected picture frees its bitmap and lets UpLoadPicActivity show the
					// failure; the callback is not called.
					if (!isCorrectPic) {
						if (bmp != null) {
							bmp.recycle();
						}
						((UpLoadPicActivity) activity).showInsertFailed(cropOptions.requestId);
						return;
					}

				}
				// This repeats notifyCropResult but also records the source Uri as sourcePath.
				String sourcePicPath = sourceUri.toString();
				CropResult result = new CropResult();
				result.index = cropOptions.requestId;
				result.sourcePath = sourcePicPath;
				if (bmp != null) {
					Bitmap resizeBitmap = BitmapLoader.resizeBitmap(bmp, cropOptions.maxSize);
					String saveFilePath = PicSelectHelper.saveBitmap(cropOptions.saveFileName, resizeBitmap,
							cropOptions.limitKB);
					if (saveFilePath != null) {
						result.status = 1;
						result.path = saveFilePath;
						result.bitmap = resizeBitmap;
					} else {
						result.status = 0;
					}
				} else {
					result.status = 0;
				}
				cropCallback.onCropResult(result);
				File imgFile = new File(savedBmpPath);
				if (imgFile.exists() && imgFile.isFile()) {
					imgFile.delete();
				}
			}

		} else if (intent != null && cropOptions.mode == 3 && intent.getAction() != null
				&& (intent.getAction().indexOf("content") != -1 || intent.getAction().indexOf("file") != -1)) {
			// Handles a crop result whose output location comes back as the intent action string.
			Uri uri = Uri.parse(intent.getAction());
			Bitmap bitmap = BitmapLoader.getInstance().decodeUri(uri, cropOptions.maxSize);
			notifyCropResult(bitmap);
			return;

		} else if (intent != null && intent.getExtras() != null) {
			// In crop mode with an outputUri, the file written by the crop screen is decoded;
			// otherwise the Bitmap in the "data" extra is used.
			if (cropOptions.mode == 3 && cropOptions.outputUri != null) {
				Bitmap bitmap = BitmapLoader.getInstance().decodeUri(cropOptions.outputUri, cropOptions.maxSize);
				notifyCropResult(bitmap);
			} else {
				Bitmap bmp = (Bitmap) intent.getExtras().get("data");
				notifyCropResult(bmp);
			}
		}

	}

	/**
	 * Sets status 1 with path and bitmap when saving works, and status 0 when bmp is null or
	 * saving fails. Each call reaches the callback and then deletes the temporary file.
	 */
	private void notifyCropResult(Bitmap bmp) {
		CropResult result = new CropResult();
		result.index = cropOptions.requestId;
		if (bmp != null) {
			Bitmap resizeBitmap = BitmapLoader.resizeBitmap(bmp, cropOptions.maxSize);
			String saveFilePath = PicSelectHelper.saveBitmap(cropOptions.saveFileName, resizeBitmap, cropOptions.limitKB);
			if (saveFilePath != null) {
				result.status = 1;
				result.path = saveFilePath;
				result.bitmap = resizeBitmap;
			} else {
				result.status = 0;
			}
		} else {
			result.status = 0;
		}
		cropCallback.onCropResult(result);
		File imgFile = new File(savedBmpPath);
		if (imgFile.exists() && imgFile.isFile()) {
			imgFile.delete();
		}
	}

	/**
	 * Setting mode 3 before launching makes the returning result count as a crop result. The crop
	 * screen writes to savedBmpPath, and the same request code lets onActivityResult accept it.
	 */
	private void startCrop(Uri contentUri) {
		CropOptions option = cropOptions;
		String modifiedFile = savedBmpPath;

		Uri modifiedUri = Uri.fromFile(new File(modifiedFile));

		option.mode = 3;
		option.outputUri = modifiedUri;

		Intent intent = new Intent();
		intent.setClass(activity, ImgCutActivity.class);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("resdata", contentUri);
		intent.putExtra("output", modifiedUri);
		activity.startActivityForResult(intent, option.requestId | 0xf0000);
	}

	public final void setCallbacks(CropOptions cropOptions, CropCallback cropCallback) {
		this.cropOptions = cropOptions;
		this.cropCallback = cropCallback;
	}

	/**
	 * setCallbacks must run first because cropOptions is used directly. The camera writes the full
	 * picture to savedBmpPath via the "output" extra; if no camera app exists, a toast is shown
	 * and mode stays 1.
	 */
	public final void openCamera() {
		CropOptions option = cropOptions;
		String modifiedFile = savedBmpPath;

		try {
			option.mode = 1;
			Uri modifiedUri = Uri.fromFile(new File(modifiedFile));
			option.outputUri = modifiedUri;

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("output", modifiedUri);
			activity.startActivityForResult(intent, option.requestId | 0xf0000);
		} catch (ActivityNotFoundException e) {
			ToastHelper.getInstance().showTextWithDuration("很抱歉，无法打开照相机", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The picked image comes back as the result intent's data Uri, which onActivityResult handles
	 * under mode 2.
	 */
	public final void openGallery() {
		CropOptions option = cropOptions;

		try {
			option.mode = 2;
			final Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, option.requestId | 0xf0000);
		} catch (ActivityNotFoundException e) {
			ToastHelper.getInstance().showTextWithDuration("很抱歉，无法打开相册", Toast.LENGTH_SHORT);
		}
	}

}
