// Stand-in for the cocos2d-x engine (not rebuilt): the GL view the native game draws into.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView mInstance = null;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mInstance = this;
	}

	/**
	 * The last view made.
	 */
	public static Cocos2dxGLSurfaceView getInstance() {
		return mInstance;
	}
}
