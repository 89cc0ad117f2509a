package com.zenvinix.taojin91.ui.activitycenter;

/**
 * Runs the light round the twelve slots while a draw waits for its answer, one slot every 60 ms
 * from the slot after the start index. Once stopAt gives the drawn slot it goes one more full
 * round, slowing down over the last steps, and stops on that slot. Each step goes to the
 * activity's handler as what 1 with the slot in arg1, the stop as what 2.
 */
final class LotteryAnimThread extends Thread {
	private final LotteryActivity activity;
	private volatile boolean running;
	private volatile int stopIndex = -1;
	private int index;

	LotteryAnimThread(LotteryActivity activity) {
		this.activity = activity;
	}

	final void setRunning(boolean running) {
		this.running = running;
	}

	final void setStartIndex(int index) {
		this.index = index;
	}

	final void stopAt(int index) {
		this.stopIndex = index;
	}

	@Override
	public void run() {
		int remaining = -1;
		try {
			while (running) {
				if (stopIndex >= 0 && remaining < 0) {
					// e.g. on slot 3 with slot 5 drawn: 12 + 2 steps
					remaining = 12 + (stopIndex - index + 12) % 12;
				}
				if (remaining == 0) {
					activity.handler.obtainMessage(2, index, 0).sendToTarget();
					return;
				}
				index = (index + 1) % 12;
				activity.handler.obtainMessage(1, index, 0).sendToTarget();
				if (remaining > 0) {
					remaining--;
				}
				Thread.sleep(remaining >= 0 && remaining < 6 ? 60 + (6 - remaining) * 40 : 60);
			}
		} catch (InterruptedException e) {
			// the screen closed
		}
	}
}
