package org.cocos2dx.plugin;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM card's provider name and line 1 phone number, read from TelephonyManager.
 */
public class SIMCardInfo {
	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getNativePhoneNumber() {
		return telephonyManager.getLine1Number();
	}

	public String getProvidersName() {
		return telephonyManager.getSimOperatorName();
	}
}
