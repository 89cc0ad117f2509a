/*
 * Draws a white circle that the user drags sideways toward the left or right icon of the enclosing
 * WindowLockView, which must be set through setAty before any touch arrives. Each move updates
 * dragOffset, snaps the circle onto an icon once it crosses that icon's centre, and pushes a
 * clamped -1..1 progress to the lock view. On release, a drag past an icon calls unlock with that
 * side; a shorter drag hands the distance to the SwipeThread and sets locked. The constructor
 * starts background work that runs until release() is called.
 */
package com.zenvinix.taojin91.uls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

public class WindowCircleView extends View {
	
	private WindowLockView lockView;
	private SwipeThread swipeThread;
	private boolean touching;
	
	public WindowCircleView(Context context) {
		super(context);
		initView();
	}
	public WindowCircleView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}
	
	/**
	 * Each instance starts its own SwipeThread and a timer task repeating every 200 ms.
	 */
	private void initView() {
		swipeThread = new SwipeThread(this);
		swipeThread.start();
		
		ringVisible = true;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.WHITE);
		
		timer = new Timer();
		timer.schedule(new CircleRefreshTask(this), 0l, 200l);
	}

	int margin = 8;
	/**
	 * The inner ring is drawn this many pixels inside radius.
	 */
	int ringOffset = 15;
	
	private int width;
	private int height;
	private float centerX;
	private float centerY;
	float radius;
	private Paint paint;
	boolean ringVisible;
	boolean enabled = true;
	
	/**
	 * Zero means not yet computed; it is filled on the first ACTION_DOWN, once layout has placed
	 * the hint view.
	 */
	float touchRadius;
	private boolean measured;
	/**
	 * Filled from getCircleBounds: [0] and [2] are the x of the left and right icon centres, [1]
	 * and [3] their half widths.
	 */
	private int[] lockBounds;
	float extraRadius;
	float dragOffset;
	float accumulatedDrag;
	boolean locked;
	private boolean showFill;
	private Timer timer;
	float lastTouchX;
	
	Handler handler = new CircleHandler(this);
	
	/**
	 * The drag is divided by the room between centre and right icon, minus touchRadius, for both
	 * directions. With lockBounds[2]=600, touchRadius=100 and centerX=300 the room is 200, so
	 * dragOffset 50 gives 0.25 and -300 is clamped to -1.
	 */
	final void notifyProgress() {
		float f1 = lockBounds[2] - touchRadius - centerX;
		float f2 = dragOffset / f1;
		
		if(f2 > 1){
			f2 = 1;
		}else if(f2 < -1){
			f2 = -1;
		}
		
		lockView.applyProgress(f2);
	}

	public final void release(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		
		if(swipeThread != null) swipeThread.stopSwipe();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!measured) return;
		
		paint.setAlpha(255);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(3);
		// The outer circle follows the finger and grows by extraRadius while snapped to an icon.
		canvas.drawCircle(centerX + dragOffset, centerY, radius + extraRadius, paint);
		if(ringVisible) {
			paint.setStrokeWidth(2);
			canvas.drawCircle(centerX, centerY, radius - ringOffset, paint);
		}
		if(showFill) {
			paint.setAlpha(127);
			paint.setStyle(Style.FILL);
			canvas.drawCircle(centerX + dragOffset, centerY, radius + extraRadius - 11, paint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		height = getMeasuredHeight();
		width = getMeasuredWidth();
		centerX = width/2f;
		centerY = height/2f;
		// The circle radius is 20% of the view height.
		radius = height * 0.2f;
		measured = true;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// while locked, events are consumed without being handled
		boolean result = locked;
		if(!locked){
			switch(event.getActionMasked()){
				case MotionEvent.ACTION_DOWN:
					if(touchRadius == 0){
						touchRadius = centerY - lockView.getHintBottom();
						lockBounds = lockView.getCircleBounds();
					}
					
					// A down outside the square of side 2*touchRadius around the centre leaves
					// result false, so the rest of that gesture is not delivered here.
					if(event.getX() < centerX - touchRadius || event.getX() > centerX + touchRadius || 
							event.getY() < centerY - touchRadius || event.getY() > centerY + touchRadius) {
						touching = false;
						break;
					}
					touching = true;
					ringVisible = false;
					extraRadius = 0;
					swipeThread.animateTouch(true, false);
					result = true;
					break;
				case MotionEvent.ACTION_UP:
					if(!touching) break;
					touching = false;
					// A release with no movement is treated as a tap.
					if(dragOffset == 0) {
						swipeThread.animateTouch(false, true);
						result = true;
					} else {
						if(centerX + accumulatedDrag + touchRadius > lockBounds[2]){
							lockView.unlock(1);
							result = true;
						} else if(centerX + accumulatedDrag - touchRadius < lockBounds[0]){
							lockView.unlock(-1);
							result = true;
						}else {
							// Until locked is cleared, every touch is consumed without effect.
							locked = true;
							if(dragOffset < 0){
								swipeThread.startSwipe(1, -dragOffset);
								result = true;
							} else {
								swipeThread.startSwipe(-1, dragOffset);	
								result = true;
							}
						}
					}
					break;
				
				case MotionEvent.ACTION_MOVE:
					if(!touching) break;
					// The first move only records a baseline, because there is no earlier x to
					// take a delta from.
					if(lastTouchX == 0){
						lastTouchX = event.getX();
						result = true;
						break;
					}
					
					accumulatedDrag += event.getX() - lastTouchX;
					// With centerX=300, touchRadius=100 and lockBounds[2]=600, an accumulatedDrag
					// of 201 gives 601 > 600, so dragOffset becomes 300 and the circle sits on the
					// right icon.
					if(centerX + accumulatedDrag + touchRadius > lockBounds[2]){
						showFill = true;
						dragOffset = lockBounds[2] - centerX;
						extraRadius = touchRadius - radius;
					}else if(centerX + accumulatedDrag - touchRadius < lockBounds[0]){
						showFill = true;
						dragOffset = -centerX + lockBounds[0];
						extraRadius = touchRadius - radius;
					}else{
						showFill = false;
						dragOffset = accumulatedDrag;
					}
					
					notifyProgress();
					
					lastTouchX = event.getX();
					invalidate();
					result = true;
					break;
				default:
			}
		}
		
		return result;
	}

	public void setAty(WindowLockView lockView) {
		this.lockView = lockView;
	}

}
