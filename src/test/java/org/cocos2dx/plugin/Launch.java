/*
 * Starts the activity under Robolectric, then makes and configures both plug-ins. Each non-blank
 * line of the command file is parsed as JSON and given to both plug-ins in turn, so each plug-in
 * sees every command. After each command the main looper is drained, and any toast or alert dialog
 * newer than the one seen before that command is printed. Without -Dcommands, the run only shows
 * that launch and setup succeed.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Toast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zaltetix.lelidou.ShiSanShui91.ShiSanShui91;

/**
 * The start: Robolectric, as the Android host, launches ShiSanShui91, then this does the game's
 * native side's part: it makes the plug-ins and gives both each command of the file named by
 * -Dcommands, one JSON object a line. Run as: mvn -q test -Dtest=Launch -Dcommands=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		// Sends android.util.Log output to stdout so the plug-ins' logs appear between the echoed
		// commands.
		ShadowLog.stream = System.out;
		ShiSanShui91 activity = Robolectric.setupActivity(ShiSanShui91.class);
		Plugin91SDK sdk91 = new Plugin91SDK(activity);
		PluginMyUtils utils = new PluginMyUtils(activity);
		sdk91.configDeveloperInfo(new Hashtable<String, String>());
		utils.configDeveloperInfo(new Hashtable<String, String>());
		String file = System.getProperty("commands");
		if (file == null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(file))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			// The latest toast and dialog are taken before the command. Comparing by identity
			// afterwards prints only the ones this command created.
			Toast toast = ShadowToast.getLatestToast();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("> " + line);
			JSONObject command = new JSONObject(line);
			sdk91.executeCommand(command);
			utils.executeCommand(command);
			ShadowLooper.idleMainLooper();
			if (ShadowToast.getLatestToast() != toast) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
				System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			}
		}
	}
}
