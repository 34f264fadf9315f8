// Stand-in for the cocos2d-x engine (not rebuilt): the base activity of the game, written from its
// callers in this project.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	/**
	 * Set by a subclass before super.onCreate to create the view later through CreateCocos2dView.
	 */
	protected boolean m_bDelayInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!m_bDelayInit) {
			CreateCocos2dView();
		}
	}

	/**
	 * The native game draws into this view; the stand-in sets no renderer.
	 */
	public void CreateCocos2dView() {
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
