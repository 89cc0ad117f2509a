/*
 * Draws a ring at the view's centre that the user drags sideways, with a RotateThread and a Timer
 * task repeating every 200 ms, both started in init and stopped by stop. Touch input moves the
 * ring by offset and reports the ratio to the ActivityLS through updateOffset; dragging past the
 * limits from getIconPositions ends in finishWithAction, while a shorter drag snaps back through
 * RotateThread. setAty must be called before the first touch, since ACTION_DOWN reads the
 * activity. The static helpers reset single fields from outside the instance.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.zenvinix.taojin91.R;

import java.util.Timer;

public class ViewUL extends View {

    private Paint paint;
    private int viewHeight;
    private int viewWidth;
    private float centerX, centerY;
    /**
     * radius is 20% of the height; touchRadius is computed on the first press; innerRadius widens
     * the drawn ring to touchRadius while the ring is held at a limit.
     */
    float radius, touchRadius, offset, dragDistance, innerRadius;
    private boolean ready;
    boolean locked, showArrows;
    /**
     * Only indexes 0 and 2 are read, as the left and right limits for the ring.
     */
    private int[] range;
    private RotateThread rotateThread;
    private boolean touching, dimmed;
    /** 上一次触摸事件的X坐标 */
    float lastX;
    Bitmap rightArrow, leftArrow;
    int arrowPadding = 8, arrowOffset = 15;
    boolean enabled = true;
    private Timer timer;
    /** 是否可见 */
    private boolean visible = true;
    private ActivityLS activity;
    Handler handler = new SpinHandler(this);

    public ViewUL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewUL(Context context) {
        super(context);
        init(context);
    }

    /** 初始化信息 */
    private void init(Context context) {
        rightArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.ul_arrow_right);
        leftArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.ul_arrow_left);
        rotateThread = new RotateThread(this);
        rotateThread.start();
        showArrows = true;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        timer = new Timer();
        timer.schedule(new SpinTask(this), 0L, 200L);
    }

    /** 更新位移 */
    final void updateOffset() {
        // The ratio is offset over the room between the resting ring and the right limit, e.g.
        // range[2] 500, touchRadius 80 and centerX 240 give 180, so offset 90 reports 0.5;
        // leftward drags report negative values.
        float total = range[2] - touchRadius - centerX;
        float percentage = offset / total;

        activity.onSlideOffset(percentage);
    }

    static void restoreArrows(ViewUL view) {
        view.showArrows = true;
    }

    static void resetLastX(ViewUL view) {
        view.lastX = 0.0F;
    }

    static void resetDragDistance(ViewUL view) {
        view.dragDistance = 0.0F;
    }

    static void unlock(ViewUL view) {
        view.locked = false;
    }

    static void releaseRightArrow(ViewUL view) {
        view.rightArrow = null;
    }

    static void releaseLeftArrow(ViewUL view) {
        view.leftArrow = null;
    }

    /** 停止旋转 */
    public final void stop() {
        // Drawing stops at once, then the timer and rotation thread are stopped and SpinStopTask
        // runs 10 ms later.
        visible = false;
        invalidate();

        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        if(rotateThread != null) {
            rotateThread.stopRotate();
        }

        this.postDelayed(new SpinStopTask(this), 10L);
    }

    /** 拖动后松开，滑回起始位置 */
    public final void snapBack() {
        // locked stays true so touches are ignored until unlock runs; slideBack always gets a
        // non-negative distance with the direction as sign, e.g. offset -40 gives (1, 40).
        dimmed = false;
        locked = true;
        if(offset < 0) {
            rotateThread.slideBack(1, -offset);
        } else {
            rotateThread.slideBack(-1, offset);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before onMeasure sets ready or after stop clears visible.
        if(ready && visible) {
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5F);

            canvas.drawCircle(centerX + offset, centerY, radius + innerRadius, paint);
            if(showArrows) {
                paint.setStrokeWidth(2F);
                canvas.drawCircle(centerX, centerY, radius - arrowOffset, paint);
                canvas.drawBitmap(leftArrow, centerX - radius - 20F - leftArrow.getWidth(), centerY - leftArrow.getHeight() / 2, paint);
                canvas.drawBitmap(rightArrow, centerX + radius + 20F, centerY - rightArrow.getHeight() / 2, paint);
            }

            // While the ring is pinned at a limit, a half-transparent fill marks it.
            if(dimmed) {
                paint.setAlpha(127);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX + offset, centerY, radius + innerRadius - 11F, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        centerX = viewWidth / 2f;
        centerY = viewHeight / 2f;
        // A 400 px tall view gives radius 80, centred at half the width and height.
        radius = viewHeight * .2f;
        ready = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(locked) {
            // Returning true while locked consumes the gesture without moving the ring.
            return true;
        }

        switch(event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // touchRadius, the distance from the centre up to the ad text bottom, and range are
            // fetched once on the first press and then cached.
            if(touchRadius == 0) {
                touchRadius = centerY - activity.getAdTextBottom();
                range = activity.getIconPositions();
            }
            // A press outside the square of half-side touchRadius around the centre returns false,
            // so later events of that gesture are not delivered here.
            if(event.getX() < centerX - touchRadius || event.getX() > centerX + touchRadius || event.getY() < centerY - touchRadius
                    || event.getY() > centerY + touchRadius) {
                touching = false;
                return false;
            }
            touching = true;
            showArrows = false;
            innerRadius = 0;
            rotateThread.setTouchState(true, false);
            break;

        case MotionEvent.ACTION_MOVE:
            if(!touching) {
                return false;
            }

            // The first move only records lastX, since 0 means no earlier sample.
            if(lastX == 0) {
                lastX = event.getX();
                break;
            }

            dragDistance += event.getX() - lastX;
            // Past the right limit the ring is pinned there, e.g. centerX 240 and range[2] 500
            // give offset 260, and innerRadius grows the ring to the touch size; the left limit
            // works the same with range[0].
            if(centerX + dragDistance + touchRadius > range[2]) {
                dimmed = true;
                offset = range[2] - centerX;
                innerRadius = touchRadius - radius;
            } else if(centerX + dragDistance - touchRadius < range[0]) {
                dimmed = true;
                offset = range[0] - centerX;
                innerRadius = touchRadius - radius;
            } else {
                dimmed = false;
                offset = dragDistance;
            }
            updateOffset();
            lastX = event.getX();
            invalidate();
            break;

        case MotionEvent.ACTION_UP:
            if(!touching) {
                return false;
            }

            touching = false;
            // An unmoved ring hands the release to RotateThread; otherwise the unclamped
            // dragDistance, not offset, decides between finishing toward a side and snapping back.
            if(offset == 0) {
                rotateThread.setTouchState(false, true);
            } else if(centerX + dragDistance + touchRadius > range[2]) {
                activity.finishWithAction(true, 1);
            } else if(centerX + dragDistance - touchRadius < range[0]) {
                activity.finishWithAction(true, -1);
            } else {
                snapBack();
            }

            break;

        default:
            return false;
        }

        return true;
    }

    public void setAty(ActivityLS activity) {
        this.activity = activity;
    }
}
