/*
 * Before each test, builds the game activity through its whole start-up and keeps its controller
 * for later lifecycle steps. Each command drains the main looper after the plug-in runs, so work
 * the plug-in posted is done before asserts. Results are read back from the log lines
 * PluginWrapper writes, so ShadowLog carries the protocol.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import zaltetix.lelidou.ShiSanShui91.ShiSanShui91;

/**
 * Launches the game activity as Android does, and gives commands to the plug-ins as the game's
 * native side does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
	protected ActivityController<ShiSanShui91> controller;
	protected ShiSanShui91 activity;

	@Before
	public void launch() {
		// setup() runs create, start, postCreate, resume and visible, the same steps as a real
		// launch.
		controller = Robolectric.buildActivity(ShiSanShui91.class).setup();
		activity = controller.get();
	}

	protected Plugin91SDK initSdk91() {
		Plugin91SDK sdk91 = new Plugin91SDK(activity);
		// configDeveloperInfo with an empty table is the init step that the other commands need
		// first.
		sdk91.configDeveloperInfo(new Hashtable<String, String>());
		return sdk91;
	}

	protected static void command(Plugin91SDK plugin, String json) throws Exception {
		plugin.executeCommand(new JSONObject(json));
		idle();
	}

	protected static void command(PluginMyUtils plugin, String json) throws Exception {
		plugin.executeCommand(new JSONObject(json));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The bodies of the protocol messages of this type and id handed to PluginWrapper.
	 */
	protected static List<String> messages(int type, int id) {
		List<String> found = new ArrayList<String>();
		// Keeps the text after " type T id I ". For (9001, 1), a line holding " type 9001 id 1 X"
		// yields X, and the trailing space keeps id 10 from matching id 1.
		String head = " type " + type + " id " + id + " ";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PluginWrapper")) {
			int at = item.msg.indexOf(head);
			if (at >= 0) {
				found.add(item.msg.substring(at + head.length()));
			}
		}
		return found;
	}

	protected static String latestDialogTitle() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}
}
