package com.zenvinix.taojin91.uls;

/**
 * Finishes a drag of LockBgSurfaceView, drawing on the surface from this thread in 40 px steps:
 * direction -1 brings the previous ad down, 1 the next one up, 0 springs back.
 */
final class ScrollThread extends Thread {
	final LockBgSurfaceView view;
	private final int direction;
	private int offset;
	private volatile boolean running;

	ScrollThread(LockBgSurfaceView view, int direction, int moved) {
		this.view = view;
		this.direction = direction;
		this.offset = moved;
	}

	final void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public final void run() {
		int target = direction == -1 ? view.viewHeight : direction == 1 ? -view.viewHeight : 0;
		while (running && offset != target) {
			offset = offset < target ? Math.min(offset + 40, target) : Math.max(offset - 40, target);
			view.moveOffset = offset;
			view.drawFrame();
			try {
				sleep(10L);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (running) {
			view.handler.sendEmptyMessage(0);
		}
	}
}
