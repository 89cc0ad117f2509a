package com.fclib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 下载后解码并缓存在内存中; 错误码 1 为下载失败, 2 为无法解码或保存
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public boolean isCached(String url) {
        return getCachedBitmap(url) != null;
    }

    public Bitmap getCachedBitmap(String url) {
        return TextUtils.isEmpty(url) ? null : cache.get(url);
    }

    public void load(DownloadRequest request, DownloadCallback callback) {
        fetch(request, null, callback);
    }

    /** 下载图片并保存到 savePath */
    public void download(String url, String savePath, DownloadCallback callback) {
        fetch(new DownloadRequest(url, 0, 0, 0, 0), savePath, callback);
    }

    private void fetch(final DownloadRequest request, final String savePath,
            final DownloadCallback callback) {
        Bitmap cached = getCachedBitmap(request.url);
        if (cached != null && savePath == null) {
            if (callback != null) {
                callback.onSuccess(request, cached);
            }
            return;
        }
        executor.execute(new Runnable() {
            public void run() {
                byte[] data = read(request, callback);
                Bitmap bitmap = null;
                int error = 1;
                if (data != null) {
                    bitmap = decode(data, request.width, request.height);
                    error = bitmap == null || (savePath != null && !save(data, savePath)) ? 2 : 0;
                    if (bitmap != null && (request.width <= 0 || request.height <= 0)) {
                        cache.put(request.url, bitmap);
                    }
                }
                final Bitmap result = bitmap;
                final int code = error;
                handler.post(new Runnable() {
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (code == 0) {
                            callback.onSuccess(request, result);
                        } else {
                            callback.onError(request, code);
                        }
                    }
                });
            }
        });
    }

    private byte[] read(final DownloadRequest request, final DownloadCallback callback) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            final int total = conn.getContentLength();
            in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
                if (total > 0 && callback != null) {
                    final int percent = buf.size() * 100 / total;
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onProgress(request, percent);
                        }
                    });
                }
            }
            return buf.toByteArray();
        } catch (Exception e) {
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private static boolean save(byte[] data, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            out.close();
            out = null;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
