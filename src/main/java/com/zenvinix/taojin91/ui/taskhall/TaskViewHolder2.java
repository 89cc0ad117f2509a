/*
 * Row holder that, on release, reloads its image from the path stored on tagView, at the holder's
 * image size, using the item's cornerRadius as the rotation degree.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageUtils;

final class TaskViewHolder2 extends ImageUtils {
    final TaskHallAdapter2 adapter;
    ImageView image;
    TaskItem item;
    ImageLoadCallback loadListener;
    int imageSize;
    int position;
    ImageView tagView;

    private TaskViewHolder2(TaskHallAdapter2 adapter) {
        super();
        // Each holder owns one listener, which applies results only when they match its position.
        this.loadListener = new HolderImageLoadListener(this);
        this.adapter = adapter;
    }

    TaskViewHolder2(TaskHallAdapter2 adapter, byte unused) {
        this(adapter);
    }

    @Override
    public final void release() {
        if(this.image != null) {
            String path = this.tagView.getTag().toString();
            // Nothing loads when the image view is missing or the stored path is empty.
            if(!path.isEmpty()) {
                this.adapter.loadImage(path, this.imageSize, this.loadListener, this.item.cornerRadius);
            }
        }
    }
}
