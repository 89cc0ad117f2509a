package com.zenvinix.taojin91.uls;

import com.zenvinix.taojin91.sharesdk.OnekeyShare;

/** QQ's answer to a QQ zone share of the ad page (channel 2). */
final class QzoneShareListener extends QQShareListener {

	QzoneShareListener(LockTaskWeb web, OnekeyShare share) {
		super(web, 2);
	}
}
