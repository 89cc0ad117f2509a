/*
 * Builds QR code bitmaps with ZXing, saves them as PNG, and draws a QR code onto a picture for
 * sharing. createQrBitmap encodes text with high error correction and UTF-8, paints the set
 * modules black, and trims the surrounding margin to 10 pixels. saveQrImage writes any bitmap
 * under a fixed file name in a given folder. composeShareImage overlays a QR bitmap and a caption
 * on a copy of a picture.
 */
package com.zenvinix.taojin91.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/** 辅助类-创建二维码图片 */
public final class QrCodeUtil {
	public static Bitmap createQrBitmap(String textToGenerate, int widthAndHeight) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		QRCodeWriter writer = new QRCodeWriter();
		BitMatrix matrix = writer.encode(textToGenerate, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);

		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Unset entries stay 0, fully transparent, so the light areas of the code are transparent
		// rather than white.
		int[] pixels = new int[width * height];

		// The first black pixel in row-major order is the top-left corner of the code, so baseX
		// and baseY measure the left and top margins.
		boolean blackPixFound = false;
		int baseX = 0;
		int baseY = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					if (!blackPixFound) {
						blackPixFound = true;
						baseX = x;
						baseY = y;
					}

					pixels[x + width * y] = 0xff000000;
				}
			}
		}

		Bitmap bmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmap.setPixels(pixels, 0, width, 0, 0, width, height);
		
		// 裁掉二维码四周多余的白边，只留10像素
		int paddingX = baseX - 10;
		int paddingY = baseY - 10;
		// The trim assumes equal margins on every side. For width 300 and baseX 40, paddingX is
		// 30, so the crop starts at x = 30 and is 240 wide, leaving 10 pixels per side. With baseX
		// of 10 or less, or no black pixel found, nothing is trimmed.
		if (baseX > 10 && paddingX >= 0 && paddingY >= 0) {
			bmap = Bitmap.createBitmap(bmap, paddingX, paddingY, width - 2 * paddingX, height - 2 * paddingY);
		}

		return bmap;
	}

	public static boolean saveQrImage(Bitmap qrCodeImage, String saveFolderPath) {

		String filename = "我的淘金二维码.png";
		// saveFolderPath is joined directly to the name, so it must end with a separator.
		String filePath = saveFolderPath + filename;

		FileOutputStream fos = null;
		try {
			File tempFile = new File(filePath);
			// Any existing file is removed first; any exception returns false.
			if (tempFile.exists()) {
				tempFile.delete();
			}
			fos = new FileOutputStream(filePath);
			qrCodeImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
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

		return true;
	}

	/** The picture with the QR code in its lower right corner and the caption along its bottom. */
	public static Bitmap composeShareImage(Bitmap picture, Bitmap qrCode, String caption) {
		// The copy is mutable so the canvas can draw on it, and the input picture stays unchanged.
		Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		int margin = 10;
		// The QR code sits 10 pixels from the right and bottom edges, and the caption baseline
		// sits 10 pixels above the bottom at the left, so a long caption can run under the code.
		canvas.drawBitmap(qrCode, result.getWidth() - qrCode.getWidth() - margin,
				result.getHeight() - qrCode.getHeight() - margin, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		// The black shadow keeps the white text readable on light backgrounds.
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		canvas.drawText(caption, margin, result.getHeight() - margin, paint);
		return result;
	}
}
