/*
 * A TextView that paints an opaque cover bitmap over its own text and lets the finger erase it.
 * Each touch move extends a path that is drawn into the cover with a DST_IN paint of alpha 0,
 * which clears the cover wherever the stroke runs. After each move the share of fully transparent
 * pixels is counted, and above 40% the cover is dropped and the activity's joinScratch is called.
 * resetCover redraws the cover and sets the prize text for the next round. setActivity must be
 * called before a scratch can cross the threshold.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.util2.Utils;

public class ScratchArea extends TextView {

    int[] pixels;
    private Context context;
    private Bitmap coverBitmap, scratchBitmap;
    private Paint paint;
    private Path path;
    private Canvas canvas;
    private float downX, downY, lastX, lastY;
    private boolean pathReset;
    private int width, height; //刮奖区域的宽高
    private ScratchActivity activity;

    public ScratchArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cover size is fixed at 165 by 50 dp, whatever size the view is measured at.
        width = Utils.dpToPx(this.context, 165);
        height = Utils.dpToPx(this.context, 50);
        coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                .scratch_area_cover);
        path = new Path();
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.green));
        paint.setAlpha(0);
        // DST_IN scales the destination by the source alpha, so with alpha 0 every pixel the
        // stroke covers becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); //设置图形重合模式
        paint.setAntiAlias(true); //设置抗锯齿
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(20);

        // The cover lives in an offscreen bitmap, so strokes change only the cover and never the
        // text underneath.
        scratchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas();
        canvas.setBitmap(scratchBitmap);
        canvas.drawBitmap(coverBitmap, new Rect(0, 0, coverBitmap.getWidth(),
                        coverBitmap.getHeight()),
                new Rect(0, 0, width, height), null);
    }

    /**
     * Draws onto whichever bitmap the canvas holds now, including the blank one swapped in after a
     * successful scratch.
     */
    public final void resetCover(int prizeStringResource) { //重设刮奖图片
        canvas.drawBitmap(coverBitmap, new Rect(0, 0, coverBitmap.getWidth(),
                        coverBitmap.getHeight()),
                new Rect(0, 0, width, height), null);
        setText(prizeStringResource);
        getPaint().setFakeBoldText(true);

        if (path != null) {
            path.reset();
            // Makes the next move start a new stroke at the finger instead of joining the old
            // path's last point.
            pathReset = true; //重设路径标识
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cover is drawn on top of the text that super.onDraw has just drawn.
        canvas.drawBitmap(scratchBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { //刮奖事件处理
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pathReset = false;
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                path.reset();
                path.moveTo(lastX, lastY);

                break;

            case MotionEvent.ACTION_MOVE:
                downX = event.getX();
                downY = event.getY();
                if (pathReset) { //重设Stroke
                    lastX = downX;
                    lastY = downY;
                    path.reset();
                    path.moveTo(lastX, lastY);
                    pathReset = false;
                }
                // Curves to the current point using the midpoint of the last and current points as
                // control; the whole path is redrawn on each move, and erasing already cleared
                // pixels again changes nothing.
                path.quadTo((lastX + downX) / 2, (lastY + downY) / 2, downX, downY);
                canvas.drawPath(path, paint);
                lastX = downX;
                lastY = downY;

                invalidate();
                synchronized (scratchBitmap) {
                    if (pixels == null) {
                        // Allocated once from the bitmap size; replacement bitmaps have the same
                        // width and height, so the array still fits.
                        pixels = new int[scratchBitmap.getWidth() * scratchBitmap.getHeight()];
                    }

                    scratchBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                }
                int transparentPixelNum = 0; //透明像素数

                for (int pixel : pixels) {
                    if (pixel == Color.TRANSPARENT) {
                        transparentPixelNum++;
                    }
                }
                // Example: a 330 by 100 pixel cover has 33000 pixels, so more than 13200
                // transparent ones trigger the join.
                double transparentPixelPercent = (double) transparentPixelNum / pixels.length;
                if (transparentPixelPercent * 100 > 40) { //重设画图，加入提交任务
                    // A new ARGB_4444 bitmap starts fully transparent, so the whole cover
                    // disappears until resetCover draws it again.
                    scratchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    canvas.setBitmap(scratchBitmap);
                    invalidate();

                    activity.joinScratch();
                }
                break;
        }

        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    public void setActivity(ScratchActivity activity) {
        this.activity = activity;
    }
}
