package com.zenvinix.taojin91.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.BitmapCache;

import java.io.InputStream;

/**
 * 图片解码（文件、Uri、资源）和字符串资源读取。
 */
public final class BitmapLoader
{
	private static BitmapLoader instance;
	
	private Context context;
	
	public static BitmapLoader getInstance()
	{
		if (instance == null)
		{
			instance = new BitmapLoader();
		}
		return instance;
	}
	
	public final void init(Context context)
	{
		this.context = context.getApplicationContext();
	}
	
	private Context context()
	{
		return context != null ? context : AppConfig.appContext;
	}
	
	public final String getStringById(int resId)
	{
		return context().getString(resId);
	}
	
	public static Bitmap decodeFile(String path)
	{
		try
		{
			return BitmapFactory.decodeFile(path);
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}
	
	/** Decodes at the largest power-of-two reduction whose longer side still reaches maxSize. */
	public static Bitmap decodeSampled(String path, int maxSize)
	{
		int[] size = new int[2];
		readImageSize(path, size);
		if (size[0] <= 0)
		{
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize(size[0], size[1], maxSize);
		try
		{
			return BitmapFactory.decodeFile(path, opts);
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}
	
	/** Width and height of the image into wh; -1 for both when it cannot be read. */
	public static void readImageSize(String path, int[] wh)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		wh[0] = opts.outWidth;
		wh[1] = opts.outHeight;
	}
	
	private static int sampleSize(int width, int height, int maxSize)
	{
		int sample = 1;
		while (maxSize > 0 && Math.max(width, height) / (sample * 2) >= maxSize)
		{
			sample *= 2;
		}
		return sample;
	}
	
	/** Scales down so that the longer side is at most maxSize; smaller bitmaps come back as given. */
	public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize)
	{
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (maxSize <= 0 || longer <= maxSize)
		{
			return bitmap;
		}
		float scale = (float) maxSize / longer;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
	
	/** Width and height of the image behind uri; 0 for both when it cannot be read. */
	public final int[] getUriImageSize(Uri uri)
	{
		int[] wh = new int[2];
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decodeStream(uri, opts);
		wh[0] = Math.max(opts.outWidth, 0);
		wh[1] = Math.max(opts.outHeight, 0);
		return wh;
	}
	
	public final Bitmap decodeUri(Uri uri, int maxSize)
	{
		int[] wh = getUriImageSize(uri);
		if (wh[0] == 0)
		{
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize(wh[0], wh[1], maxSize);
		return decodeStream(uri, opts);
	}
	
	private Bitmap decodeStream(Uri uri, BitmapFactory.Options opts)
	{
		InputStream in = null;
		try
		{
			in = context().getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		}
		catch (Exception e)
		{
			return null;
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
		finally
		{
			close(in);
		}
	}
	
	/** The image file as a drawable, or null when it cannot be decoded. */
	public final Drawable loadDrawable(String path)
	{
		Bitmap bitmap = decodeFile(path);
		return bitmap == null ? null : new BitmapDrawable(context().getResources(), bitmap);
	}
	
	/** The placeholder that BitmapCache draws while an image loads, from the app's assets. */
	public final Bitmap loadDefaultBitmap()
	{
		InputStream in = null;
		try
		{
			in = context().getAssets().open(BitmapCache.defaultImageName);
			return BitmapFactory.decodeStream(in);
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			close(in);
		}
	}
	
	private static void close(InputStream in)
	{
		try
		{
			if (in != null)
			{
				in.close();
			}
		}
		catch (java.io.IOException e)
		{
		}
	}
}
