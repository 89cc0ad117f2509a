package com.zenvinix.taojin91.uls;

import android.os.Handler;

/**
 * Slides an unlock circle off the main thread: after a drag that did not unlock, startSwipe moves
 * it back to the middle in 20 px steps. Each step goes to the view's handler as MOVED with the
 * step's pixels (float bits in arg1), the last one as DONE; a tap brings the view back as RESUMED.
 */
public class SwipeThread extends Thread {
	public static final int REDRAW = 0;
	public static final int MOVED = 1;
	public static final int DONE = 2;
	public static final int RESUMED = 3;
	private final Handler handler;
	private volatile boolean running = true;
	private volatile int direction;
	private float remaining;

	SwipeThread(WindowCircleView view) {
		this(view.handler);
	}

	protected SwipeThread(Handler handler) {
		this.handler = handler;
		setDaemon(true);
	}

	@Override
	public final void run() {
		while (running) {
			int dir = direction;
			if (dir != 0) {
				float step = Math.min(remaining, 20F);
				remaining -= step;
				if (remaining <= 0) {
					direction = 0;
				}
				handler.obtainMessage(remaining <= 0 ? DONE : MOVED, Float.floatToIntBits(dir * step), 0).sendToTarget();
			}
			try {
				sleep(20L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public final void stopSwipe() {
		running = false;
		interrupt();
	}

	/** direction 1 moves right, -1 left, over distance pixels. */
	public final void startSwipe(int direction, float distance) {
		remaining = distance;
		this.direction = direction;
	}

	/** A touch stops a slide; a tap that did not drag (resume) brings the view's rings back. */
	public final void animateTouch(boolean touching, boolean resume) {
		if (touching) {
			direction = 0;
		}
		if (resume) {
			handler.sendEmptyMessage(RESUMED);
		}
	}
}
