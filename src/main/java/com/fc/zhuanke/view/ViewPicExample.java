package com.fc.zhuanke.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.model.tagPic;
import com.fclib.image.DownloadCallback;
import com.fclib.image.DownloadRequest;
import com.fclib.image.ImageLoader;

/**
 * 盖在页面上的示例图, 点击关闭
 */
public class ViewPicExample extends FrameLayout {
    public ViewPicExample(Activity activity, tagPic pic) {
        super(activity);
        setBackgroundResource(R.color.mask);
        final ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setVisibility(GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().load(new DownloadRequest(pic.Src, 0, pic.Width, pic.High, 0), new DownloadCallback() {
            public void onProgress(DownloadRequest request, int percent) {
            }

            public void onSuccess(DownloadRequest request, Bitmap bitmap) {
                image.setImageBitmap(bitmap);
            }

            public void onError(DownloadRequest request, int errorCode) {
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** 显示中时关闭并返回 true */
    public boolean dismiss() {
        boolean showing = isShowing();
        setVisibility(GONE);
        return showing;
    }
}
