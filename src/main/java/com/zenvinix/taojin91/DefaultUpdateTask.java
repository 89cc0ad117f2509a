package com.zenvinix.taojin91;

final class DefaultUpdateTask extends UpdateDoneTask {

	DefaultUpdateTask(MainActivity activity) {
		super(activity);
	}
}
