/*
 * Hosts the lock screen: a clock and date refreshed every 3 s by a timer, the draggable
 * WindowCircleView, and a draggable strip that steps through eight colours. The circle view reads
 * getHintBottom and getCircleBounds to learn its limits, calls applyProgress while dragging, and
 * calls unlock once a side is reached. The strip's touch listener feeds onViewDragged, which moves
 * the strip and previews the neighbouring colour. It also feeds onViewScrolled, which may step
 * currentIndex and start a 15 ms ScrollTask. setAty must be called before unlock runs.
 */
package com.zenvinix.taojin91.uls;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.ui.activitycenter.ActivityLS;
import com.zenvinix.taojin91.util2.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class WindowLockView extends RelativeLayout{

	private TextView timerTv;
	private TextView dateTv;
	RelativeLayout containerRl;
	ImageView dragIv;
	private TextView leftTv;
	private TextView rightTv;
	private ImageView leftIv;
	private ImageView rightIv;
	private TextView hintTv;
	private WindowCircleView circleView;
	
	private ActivityLS aty;
	private LinearLayout contentLl;
	/**
	 * This is the raw screen y of the previous drag event, used to turn each move into a delta.
	 */
	int lastY;
	
	/**
	 * This is the index into colors of the applied colour, kept within 0..colors.length-1.
	 */
	int currentIndex;
	int[] colors;
	private int colorIndex;
	private ImageView colorIv;
	/**
	 * This flag keeps startScroll from starting a second scroll timer while one is running.
	 */
	boolean scrolling;
	int unitHeight;
	int scrollStartY;
	int extraOffset;
	private final int defaultValue = 60;
	Handler handler = new LockHandler(this);
	Timer scrollTimer;
	private Timer clockTimer;

	public WindowLockView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.lock, this);
		containerRl = (RelativeLayout) findViewById(R.id.screen);
		contentLl = (LinearLayout) findViewById(R.id.content);
		timerTv = (TextView) findViewById(R.id.timer);
		dateTv = (TextView) findViewById(R.id.date);
		leftTv = (TextView) findViewById(R.id.tv_left);
		rightTv = (TextView) findViewById(R.id.tv_right);
		leftIv = (ImageView) findViewById(R.id.iv_left);
		rightIv = (ImageView) findViewById(R.id.iv_right);
		hintTv = (TextView) findViewById(R.id.hint);
		circleView = (WindowCircleView) findViewById(R.id.circle);
		circleView.setAty(this);
		colors = new int[]{ Color.rgb(255, 255, 255), Color.rgb(0, 0, 0), Color.rgb(255, 0, 0), Color.rgb(0, 255, 0),
				Color.rgb(0, 0, 255), Color.rgb(255, 255, 0),
				Color.rgb(255, 0, 255), Color.rgb(0, 255, 255) };
		colorIv = (ImageView) findViewById(R.id.color);
		dragIv = (ImageView) findViewById(R.id.line);
		dragIv.setOnTouchListener(new LockTouchListener(this));
		
		dragIv.setBackgroundColor(colors[0]);
		currentIndex = 0;
		
		setData();
	}
	
	/**
	 * i is the step direction (-1 previous colour, 1 next, 0 snap back), and top is the strip's
	 * position when the scroll starts.
	 */
	private void startScroll(int i, int top) {
		if(!scrolling) {
			scrolling = true;
			scrollStartY = top;
			scrollTimer = new Timer();
			scrollTimer.schedule(new ScrollTask(this, i, top), 0l, 15l);
		}
	}
	
	public final void updateClock() {
		// The current time is passed in whole seconds, and setText is skipped when the text is
		// unchanged.
		String s = TimeUtil.formatTime(System.currentTimeMillis() / 1000l, "HH:mm");
		if (!timerTv.getText().toString().equals(s)){
			timerTv.setText(s);
		}
		
		s = TimeUtil.formatTime(System.currentTimeMillis() / 1000l, "MM月dd日");
		// A leading zero is dropped from the month, so "03月05日" becomes "3月05日".
		if (s.startsWith("0")) {
			s = s.substring(1, s.length());
		}
		
		StringBuilder dateSb=new StringBuilder(s).append(" ");
		
		int dayOfWeek;// 星期
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis()));
		// Calendar numbers days 1 (Sunday) to 7, and subtracting 1 gives an index of 0..6 into
		// weekDays.
		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek < 0) {
			dayOfWeek = 0;
		}
		dateSb.append(weekDays[dayOfWeek]);
		s=dateSb.toString();
		
		
		if (!dateTv.getText().toString().equals(s)) {
			dateTv.setText(s);
		}
	}
	
	/**
	 * f runs from -1 to 1 and content alpha is 1-|f|. For f=0.5 the content is half transparent,
	 * shifted right by half the clock's width, and the right label fades. Negative f shifts left
	 * by a fraction of the content width and fades the left label. setAlpha is guarded because it
	 * needs API 11.
	 */
	public final void applyProgress(float f) {
		float f1 = 1 - Math.abs(f);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			contentLl.setAlpha(f1);
		}

		if (f > 0) {
			int i = (int) (timerTv.getWidth() * f);
			contentLl.layout(i, 0, i + contentLl.getWidth(),
					contentLl.getHeight());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				leftTv.setAlpha(1f);
				rightTv.setAlpha(f1);
			}
		} else if (f < 0) {
			int i = (int) (contentLl.getWidth() * f);
			contentLl.layout(i, 0, i + contentLl.getWidth(),
					contentLl.getHeight());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				leftTv.setAlpha(f1);
				rightTv.setAlpha(1f);
			}
		} else {
			contentLl.layout(0, 0, contentLl.getWidth(), contentLl.getHeight());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				leftTv.setAlpha(1f);
				rightTv.setAlpha(1f);
			}
		}
	}
	
	/**
	 * The side (1 or -1) goes to the activity unless it is already finishing. The clock timer, the
	 * circle view's timer and swipe thread, and LockBgLLView are then stopped or reset so no
	 * background work outlives the screen.
	 */
	public final void unlock(int i){
		if(!aty.isFinishing()){
			aty.finishWithAction(false, i);
		}
		
		if(clockTimer != null) {
			clockTimer.cancel();
			clockTimer = null;
		}
		
		circleView.release();
		
		LockBgLLView.reset();
	}
	
	/**
	 * The threshold is unitHeight/12. With unitHeight 1200 it is 100: top 150 steps to the
	 * previous colour, top 50 or -50 snaps back, and top -150 steps to the next, each only if such
	 * a colour exists.
	 */
	public final void onViewScrolled(View view) {
		int top = view.getTop();
		
		if (top >= unitHeight / 12) {
			if (currentIndex > 0) {
				currentIndex--;
				startScroll(-1, top);
			}
		} else if (top > 0) {
			if (currentIndex > 0)
				startScroll(0, top);
		} else if (top != 0 && top > -(unitHeight / 12)) {
			if (currentIndex < colors.length - 1)
				startScroll(0, top);
		}

		if (top <= -(unitHeight / 12) && currentIndex < colors.length - 1) {
			currentIndex++;
			startScroll(1, top);
		}
	}
	
	public final void onViewDragged(View view, MotionEvent event) {
		// i is the strip's new top, its current top plus the finger's movement since the last
		// event. A positive value previews the previous colour and a negative one the next. At
		// either end the method returns early and lastY is left unchanged.
		int i = (int) event.getRawY() - lastY + view.getTop();
		if (i >= 0) {
			int j = currentIndex - 1;
			if (j < 0)
				return;
			if (colorIndex != j) {
				colorIndex = j;
				colorIv.setBackgroundColor(colors[colorIndex]);
			}
			view.layout(0, i, dragIv.getWidth(), dragIv.getHeight() + i);
		} else {
			int k = currentIndex + 1;
			if (k >= colors.length)
				return;
			if (colorIndex != k) {
				colorIndex = k;
				colorIv.setBackgroundColor(colors[colorIndex]);
			}
			view.layout(0, i, dragIv.getWidth(), dragIv.getHeight() + i);
		}

		lastY = (int) event.getRawY();
	}
	
	public final int getHintBottom() {
		return hintTv.getTop() + hintTv.getHeight();
	}
	
	/**
	 * Icon centres are taken in screen coordinates through getLocationOnScreen.
	 */
	public final int[] getCircleBounds() {
		int[] bounds = new int[4];
		int[] location = new int[2];
		leftIv.getLocationOnScreen(location);
		bounds[0] = location[0] + leftIv.getWidth() / 2;
		bounds[1] = leftIv.getWidth() / 2;
		rightIv.getLocationOnScreen(location);
		bounds[2] = location[0] + rightIv.getWidth() / 2;
		bounds[3] = rightIv.getWidth() / 2;
		return bounds;
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	
	public void setAty(ActivityLS aty) {
		this.aty = aty;
	}
	
	/**
	 * The first tick runs immediately, then one every 3000 ms.
	 */
	public void setData(){
		clockTimer = new Timer();
		clockTimer.schedule(new ClockTask(this), 0l, 3000l);
	}
	
}
