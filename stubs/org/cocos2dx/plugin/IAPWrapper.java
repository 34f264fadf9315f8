// Stand-in for the cocos2d-x engine (not rebuilt): hands payment results to the game's native side,
// here written to the log instead.
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {
	private static final String LOG_TAG = "IAPWrapper";

	/**
	 * Logs on the caller's thread; plugin-x instead queues a native callback onto the GL thread.
	 */
	public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
		Log.i(LOG_TAG, plugin.getClass().getSimpleName() + " ret " + ret + " " + msg);
	}
}
