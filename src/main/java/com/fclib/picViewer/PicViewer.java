package com.fclib.picViewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fclib.image.DownloadCallback;
import com.fclib.image.DownloadRequest;
import com.fclib.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看一组图片, 左右滑动切换, 点击图片关闭; 创建后即显示
 */
public class PicViewer {
    private final ViewPager pager;

    public PicViewer(Activity activity, List<PicItem> pics, int index, int screenWidth, int screenHeight) {
        pager = new ViewPager(activity);
        pager.setBackgroundColor(Color.BLACK);
        List<ImageView> pages = new ArrayList<ImageView>();
        for (PicItem pic : pics) {
            final ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    handleBack();
                }
            });
            ImageLoader.getInstance().load(new DownloadRequest(pic.url, 0, screenWidth, screenHeight, 0),
                    new DownloadCallback() {
                        public void onProgress(DownloadRequest request, int percent) {
                        }

                        public void onSuccess(DownloadRequest request, Bitmap bitmap) {
                            image.setImageBitmap(bitmap);
                        }

                        public void onError(DownloadRequest request, int errorCode) {
                        }
                    });
            pages.add(image);
        }
        pager.setAdapter(new ViewPageAdapter(pages));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pager,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show(index);
    }

    public void show(int index) {
        pager.setCurrentItem(index);
        pager.setVisibility(View.VISIBLE);
    }

    /** 显示中时关闭并返回 true */
    public boolean handleBack() {
        if (pager.getVisibility() == View.VISIBLE) {
            pager.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
