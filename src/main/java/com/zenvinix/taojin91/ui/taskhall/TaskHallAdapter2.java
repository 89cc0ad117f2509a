/*
 * List adapter for square thumbnail rows backed by a shared bitmap cache. getView shows a cached
 * bitmap or a placeholder but never decodes anything. Decoding happens in loadImage, which row
 * holders call on release, and the result comes back through a Runnable posted to the adapter's
 * handler. A decoded bitmap is cached by path and requested size, so the next getView for that row
 * finds it.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.BitmapCache;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.util2.PicSelectHelper;

import java.util.List;

public final class TaskHallAdapter2 extends BaseAdapter {
    private Context context;
    private Handler handler;
    private LayoutInflater inflater;
    private List<TaskItem> items;

    public TaskHallAdapter2(Context context) {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Handler() binds to the looper of the thread that builds the adapter, so posted callbacks
        // run on that thread.
        this.handler = new Handler();
    }

    /**
     * On a cache miss, a size of 0 decodes the whole file and a positive size decodes a sampled
     * version; a negative size decodes nothing.
     */
    public final void loadImage(String path, int size, ImageLoadCallback callback, int degree) {
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(path, size);
        if(bitmap == null) {
            if(size == 0) {
                bitmap = BitmapLoader.getInstance().decodeFile(path);
            }
            else if(size > 0) {
                bitmap = BitmapLoader.getInstance().decodeSampled(path, size);
            }

            if(bitmap != null) {
                // The rotated bitmap, not the raw one, is cached, so later hits need no rotation.
                if(degree > 0) {
                    bitmap = PicSelectHelper.rotateBitmap(degree, bitmap);
                }

                BitmapCache.getInstance().putBitmap(bitmap, path, size);
            }
        }

        // This is posted even when the bitmap is null; ImageLoadRunnable then skips the callback.
        this.handler.post(new ImageLoadRunnable(this, callback, bitmap));
    }

    public final void setItems(List<TaskItem> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        // When no items have been set yet, the list counts as empty.
        int count = this.items != null ? this.items.size() : 0;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return ((long)position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder2 holder;
        View view;
        if(convertView == null) {
            holder = new TaskViewHolder2(this, ((byte)0));
            view = this.inflater.inflate(R.layout.item_task_2, null, false);
            holder.image = (ImageView) view.findViewById(R.id.task_thumb_image);
            holder.tagView = (ImageView) view.findViewById(R.id.img_tag);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (TaskViewHolder2)view.getTag();
        }

        TaskItem item = this.items.get(position);
        holder.item = item;
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        // The cache-key size and the displayed size differ: a screen width of 1080 gives key 522
        // but a 348 by 348 view.
        int size = (AppConfig.screenWidth - 36) / 2;
        params.height = (AppConfig.screenWidth - 36) / 3;
        params.width = params.height;
        holder.image.setLayoutParams(params);
        holder.imageSize = size;
        // The URL is stored on tagView so that the holder's release can find the path again.
        holder.tagView.setTag(item.imageUrl);
        ImageView image = holder.image;
        String url = item.imageUrl;

        // A cache hit shows the bitmap cropped, while a miss shows the placeholder stretched until
        // a load fills it.
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(url, size);
        if(bitmap != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
        }
        else {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(R.drawable.bg_logo_place_holder);
        }
        return view;
    }
}
