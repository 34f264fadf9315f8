// Stand-in for the cocos2d-x engine (not rebuilt): the plugin bridge between the plug-ins and the
// game's native side. Messages for the native side are written to the log instead.
package org.cocos2dx.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PluginWrapper {
	private static final String LOG_TAG = "PluginWrapper";
	private static GLSurfaceView sGLSurfaceView = null;
	private static Handler sMainThreadHandler = null;

	/**
	 * The context is discarded here, while plugin-x keeps it for later use.
	 */
	public static void init(Context context) {
		sMainThreadHandler = new Handler(Looper.getMainLooper());
	}

	public static void setGLSurfaceView(GLSurfaceView value) {
		sGLSurfaceView = value;
	}

	public static void runOnMainThread(Runnable r) {
		sMainThreadHandler.post(r);
	}

	public static void onProtocolMsg(Object plugin, int type, int id, String msg) {
		Log.i(LOG_TAG, plugin.getClass().getSimpleName() + " type " + type + " id " + id + " " + msg);
	}
}
