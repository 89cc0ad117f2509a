package com.zenvinix.taojin91.uls;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** Keeps the service's inCall: while the phone rings or talks no lock screen is shown. */
final class CallStateListener extends PhoneStateListener {
	final ScreenMonitorService service;

	CallStateListener(ScreenMonitorService service) {
		this.service = service;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		service.inCall = state != TelephonyManager.CALL_STATE_IDLE;
	}
}
