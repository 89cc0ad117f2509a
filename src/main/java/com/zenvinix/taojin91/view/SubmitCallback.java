package com.zenvinix.taojin91.view;

/**
 * Owner of a quick-download dialog: hears how the user left it ("click" for Back).
 */
interface SubmitCallback {
	void submit(String downType);
}
