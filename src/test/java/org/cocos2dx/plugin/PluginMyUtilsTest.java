/*
 * Tests PluginMyUtils, plug-in 9777. Param2 1 opens a URL in a web panel laid over the game, 2
 * reports the network state as message 1001, and 3 makes a tourist account sent as message 1002.
 * The panel's WebView and buttons are found by resource id, and ShadowWebView drives its client,
 * history and download listener. Connectivity broadcasts must also send the state with no command.
 * A fresh plug-in is made for each test on that test's activity.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import zaltetix.lelidou.ShiSanShui91.R;

public class PluginMyUtilsTest extends PluginTestBase {
	/**
	 * Param3 carries the URL to open.
	 */
	private static final String OPEN_URL = "{Param1: 9777, Param2: 1, Param3: 'http://localhost/a'}";
	private PluginMyUtils utils;

	@Before
	public void makePlugin() {
		utils = new PluginMyUtils(activity);
	}

	private void networkUnavailable() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	@Test
	public void openUrlShowsOneReusedPanelOverTheGame() throws Exception {
		// The second open must reuse the first panel: the same WebView loads the new URL, and
		// there is still only one child over the game view.
		command(utils, OPEN_URL);
		WebView web = activity.findViewById(R.id.mr_id_comm_webview);
		command(utils, "{Param1: 9777, Param2: 1, Param3: 'http://localhost/b'}");

		assertEquals(web, activity.findViewById(R.id.mr_id_comm_webview));
		assertEquals("http://localhost/b", shadowOf(web).getLastLoadedUrl());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Child 0 is the game view and child 1 is the panel.
		assertEquals(2, content.getChildCount());
		assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());
	}

	@Test
	public void panelButtonsFollowHistoryCloseAndDownload() throws Exception {
		command(utils, OPEN_URL);
		WebView web = activity.findViewById(R.id.mr_id_comm_webview);
		ShadowWebView shadowWeb = shadowOf(web);
		View back = activity.findViewById(R.id.mr_id_btn_web_back);
		// With no history yet, back starts disabled.
		assertFalse(back.isEnabled());

		// Two history entries and a finished page must enable back; forward stays disabled because
		// no entry lies ahead.
		shadowWeb.pushEntryToHistory("http://localhost/a");
		shadowWeb.pushEntryToHistory("http://localhost/b");
		shadowWeb.getWebViewClient().onPageFinished(web, "http://localhost/b");
		assertTrue(back.isEnabled());
		assertFalse(activity.findViewById(R.id.mr_id_btn_web_forward).isEnabled());
		back.performClick();
		assertEquals(1, shadowWeb.getGoBackInvocations());

		// A download must hand the URL to another app through an ACTION_VIEW intent.
		shadowWeb.getDownloadListener().onDownloadStart("http://localhost/game.apk", "", "", "", 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/game.apk", view.getDataString());

		activity.findViewById(R.id.mr_id_btn_web_close).performClick();
		// Close must set the panel, the WebView's parent, to GONE.
		assertEquals(View.GONE, ((View) web.getParent()).getVisibility());
	}

	@Test
	public void recreatedActivityGetsItsOwnPanel() throws Exception {
		command(utils, OPEN_URL);
		// After recreate, a new plug-in on the new activity must build and show a panel of its
		// own.
		activity = controller.recreate().get();
		command(new PluginMyUtils(activity), OPEN_URL);
		assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.mr_id_comm_webview).getParent()).getVisibility());
	}

	@Test
	public void pageDialogsAreAnsweredSoTheScriptGoesOn() throws Exception {
		command(utils, OPEN_URL);
		WebView web = activity.findViewById(R.id.mr_id_comm_webview);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// A receiver that ignores completion; the test only reads each JsResult's state.
		JsResult.ResultReceiver page = new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
			}
		};
		JsResult alert = new JsResult(page);
		JsResult confirm = new JsResult(page);
		JsPromptResult prompt = new JsPromptResult(page);
		// Each handler must return true, which means the client took the dialog. It must answer at
		// once so the page script does not wait: the alert is confirmed, and the confirm and the
		// prompt are cancelled.
		assertTrue(chrome.onJsAlert(web, "http://localhost/a", "a", alert));
		assertTrue(chrome.onJsConfirm(web, "http://localhost/a", "b", confirm));
		assertTrue(chrome.onJsPrompt(web, "http://localhost/a", "c", "d", prompt));

		assertTrue(alert.getResult());
		assertTrue(shadowOf(confirm).wasCancelled());
		assertTrue(shadowOf(prompt).wasCancelled());
	}

	@Test
	public void networkStateIsSentAndOnlyUnavailableShowsTheTip() throws Exception {
		command(utils, "{Param1: 9777, Param2: 2}");
		// With the default network up, state true is sent and no tip appears.
		assertEquals(true, new JSONObject(messages(9777, 1001).get(0)).getBoolean("state"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		networkUnavailable();
		command(utils, "{Param1: 9777, Param2: 2}");
		assertEquals(false, new JSONObject(messages(9777, 1001).get(1)).getBoolean("state"));
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络异常,请退出重新登录", shadowOf(tip).getMessage());
		// The tip for an unavailable network must not be dismissable by back or by a touch outside
		// it.
		assertFalse(shadowOf(tip).isCancelable());
	}

	@Test
	public void connectivityChangeSendsTheStateAndTip() {
		networkUnavailable();
		// The plug-in's receiver runs only when the looper is idled, so messages are read after
		// idle().
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// The body must be exactly this JSON, with no other field.
		assertEquals("{\"state\":false}", messages(9777, 1001).get(0));
		assertEquals("网络异常,请退出重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void touristAccountIsNewOnEachCall() throws Exception {
		command(utils, "{Param1: 9777, Param2: 3}");
		command(utils, "{Param1: 9777, Param2: 3}");
		JSONObject first = new JSONObject(messages(9777, 1002).get(0));
		JSONObject second = new JSONObject(messages(9777, 1002).get(1));
		// The account must be 32 lower-case hex digits and the password 10 digits, and two calls
		// must give different accounts.
		assertTrue(first.getString("account").matches("[0-9a-f]{32}"));
		assertTrue(first.getString("password").matches("[0-9]{10}"));
		assertNotEquals(first.getString("account"), second.getString("account"));
	}

	@Test
	public void debugModeLogsTheDeveloperInfo() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("appId", "1");
		// The developer info must be logged only while debug mode is on.
		utils.setDebugMode(false);
		utils.configDeveloperInfo(info);
		assertTrue(ShadowLog.getLogsForTag("PluginMyUtils").isEmpty());

		utils.setDebugMode(true);
		utils.configDeveloperInfo(info);
		assertEquals("initDeveloperInfo invoked {appId=1}", ShadowLog.getLogsForTag("PluginMyUtils").get(0).msg);
		utils.setDebugMode(false);
	}

	@Test
	public void anotherPluginsCommandNoSubCommandOrNoUrlDoesNothing() throws Exception {
		// A command for another plug-in, a missing Param2, or an open with no Param3 must send
		// nothing and build no panel.
		command(utils, "{Param1: 9001, Param2: 2}");
		command(utils, "{Param1: 9777}");
		command(utils, "{Param1: 9777, Param2: 1}");
		assertTrue(ShadowLog.getLogsForTag("PluginWrapper").isEmpty());
		assertNull(activity.findViewById(R.id.mr_id_comm_webview));
	}
}
