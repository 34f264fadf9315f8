/*
 * Tests the game activity's own duties. Its Cocos2dxGLSurfaceView must be the first content child
 * and must also be stored in PluginWrapper. A return from the background opens the pause page
 * once, and the back key opens the exit page once. Destroy must take the toolbar off the screen.
 */
package zaltetix.lelidou.ShiSanShui91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginTestBase;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShiSanShui91Test extends PluginTestBase {
	@Test
	public void startCreatesTheViewInTheSdkInitAndHandsItToPluginWrapper() throws Exception {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
		// The field is private, so reflection reads it to check that the same view was handed
		// over.
		Field view = PluginWrapper.class.getDeclaredField("sGLSurfaceView");
		view.setAccessible(true);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), view.get(null));
	}

	@Test
	public void returnFromBackgroundOpensThePausePageOnce() {
		// With the default process list, a stop and restart opens no pause page. Only after the
		// list is emptied does the next return open it.
		controller.pause().stop().restart().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ActivityManager manager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
		controller.pause().stop().restart().resume();
		assertEquals("91 暂停页", latestDialogTitle());

		// After reset, a pause and resume with no stop must not open the page again.
		ShadowAlertDialog.reset();
		controller.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backKeyOpensTheExitPageOnce() {
		// Both key down and key up are consumed, but only key down opens the exit page.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("91 退出页", latestDialogTitle());
		ShadowAlertDialog.reset();
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void destroyRecyclesTheToolbar() throws Exception {
		ViewGroup content = activity.findViewById(android.R.id.content);
		command(initSdk91(), "{Param1: 9001, Param2: 2}");
		View toolbar = content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, toolbar.getVisibility());

		// Destroy must recycle the toolbar, which removes it from its parent.
		controller.pause().stop().destroy();
		assertNull(toolbar.getParent());
	}
}
