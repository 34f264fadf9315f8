/*
 * Tests Plugin91SDK through JSON commands: Param1 picks the plug-in (9001 here) and Param2 the
 * action. Answers are read back from the PluginWrapper log with messages(type, id), and login and
 * pay outcomes are steered through the NdCommplatform singleton's test setters. The tests check
 * these rules: init must come first, and login reports the player once and shows a single toolbar.
 * The platform pages open as dialogs, and pay builds an order and reports its result. The toolbar
 * and debug commands must reach the SDK.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class Plugin91SDKTest extends PluginTestBase {
	/**
	 * Param2 2 is login; its answer is message type 9001, id 1.
	 */
	private static final String LOGIN = "{Param1: 9001, Param2: 2}";

	/**
	 * The view added last to the content frame: the toolbar after login, the game's own view
	 * before it.
	 */
	private View lastContentView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void initSendsMessage0AndLetsLoginStart() throws Exception {
		Plugin91SDK sdk91 = new Plugin91SDK(activity);
		// Before configDeveloperInfo, a login must send no player message.
		command(sdk91, LOGIN);
		assertTrue(messages(9001, 1).isEmpty());

		sdk91.configDeveloperInfo(new Hashtable<String, String>());
		assertEquals(1, messages(9001, 0).size());
		command(sdk91, LOGIN);
		assertEquals(1, messages(9001, 1).size());
	}

	@Test
	public void loginSendsThePlayerOnceAndShowsTheToolbar() throws Exception {
		Plugin91SDK sdk91 = initSdk91();
		// The first login runs without idling the looper, then two more run with idling. Only one
		// player message is expected in all, so logging in again while signed in must not report
		// again.
		sdk91.executeCommand(new JSONObject(LOGIN));
		command(sdk91, LOGIN);
		command(sdk91, LOGIN);

		assertEquals(1, messages(9001, 1).size());
		JSONObject player = new JSONObject(messages(9001, 1).get(0));
		// sessionID must be the session the singleton created at sign-in.
		assertEquals(NdCommplatform.getInstance().getSessionId(), player.getString("sessionID"));
		assertTrue(player.has("uin") && player.has("nickName") && player.has("checkSum"));
		assertEquals(View.VISIBLE, lastContentView().getVisibility());
	}

	@Test
	public void loginAfterTheSdkSignsOutStartsAgainWithOneToolbar() throws Exception {
		Plugin91SDK sdk91 = initSdk91();
		command(sdk91, LOGIN);
		// The platform starts afresh with no one signed in, as after a logout.
		NdCommplatform.getInstance().ndInit(activity, new NdAppInfo(), new OnInitCompleteListener() {
			@Override
			protected void onComplete(int ndFlag) {
			}
		});
		// This login finds the platform signed out, so it signs in and reports a second time. The
		// content frame must still hold only the game view and one toolbar.
		command(sdk91, LOGIN);

		assertEquals(2, messages(9001, 1).size());
		assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void cancelledLoginAsksToQuitAndAllowsAnotherLogin() throws Exception {
		Plugin91SDK sdk91 = initSdk91();
		// The test treats -12 as a cancelled login, which must open the quit dialog.
		NdCommplatform.getInstance().setLoginResult(-12);
		command(sdk91, LOGIN);
		assertEquals("确认退出？", latestDialogTitle());
		// Declining the quit dialog must leave the plug-in able to log in again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		NdCommplatform.getInstance().setLoginResult(0);
		command(sdk91, LOGIN);
		assertEquals(1, messages(9001, 1).size());
	}

	@Test
	public void failedLoginShowsAToastAndSendsNothing() throws Exception {
		// A non-zero code other than -12, here -100, must give a toast and no player message.
		NdCommplatform.getInstance().setLoginResult(-100);
		command(initSdk91(), LOGIN);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertTrue(messages(9001, 1).isEmpty());
	}

	@Test
	public void platformPagesRequestLoginAndOpen() throws Exception {
		Plugin91SDK sdk91 = initSdk91();
		// Param2 3 logs in first and then opens the platform page, which gives the one player
		// message. Values 4 and 5 open the pages of ndEnterAppBBS and ndUserFeedback.
		command(sdk91, "{Param1: 9001, Param2: 3}");
		assertEquals("91 平台", latestDialogTitle());
		assertEquals(1, messages(9001, 1).size());
		command(sdk91, "{Param1: 9001, Param2: 4}");
		assertEquals("91 论坛", latestDialogTitle());
		command(sdk91, "{Param1: 9001, Param2: 5}");
		assertEquals("91 用户反馈", latestDialogTitle());
	}

	@Test
	public void leavingThePausePageShowsAToast() throws Exception {
		command(initSdk91(), "{Param1: 9001, Param2: 6}");
		assertEquals("91 暂停页", latestDialogTitle());
		// The button runs the pause page's completion listener; idle() then runs any main-looper
		// work it queued before the toast is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("退出暂停页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payBuildsTheOrderAndSendsTheUnpaidAnswer() throws Exception {
		// Param3 10 and Param4 6 give an order for product menruiledou10 priced 6.0. The
		// platform's default pay answer is unpaid, so result must be 0.
		command(initSdk91(), "{Param1: 9001, Param2: 8, Param3: 10, Param4: 6}");
		JSONObject result = new JSONObject(messages(9001, 2).get(0));
		assertEquals(0, result.getInt("result"));
		assertEquals("取消购买", result.getString("info"));
		String serial = result.getString("order");
		// Only the serial's shape is checked: A_ followed by 32 lower-case hex digits.
		assertTrue(serial.matches("A_[0-9a-f]{32}"));
		// The order is logged through NdBuyInfo.toString, so this string pins every field the
		// plug-in set on it.
		assertEquals("pay serial " + serial + " product menruiledou10 name 10万金币 price 6.0 orginal 6.0 count 1 乐里斗金币",
				ShadowLog.getLogsForTag("NdCommplatform").get(0).msg);
	}

	@Test
	public void paidOrderSendsSuccess() throws Exception {
		Plugin91SDK sdk91 = initSdk91();
		// Pay code 0 counts as paid and must give result 1.
		NdCommplatform.getInstance().setPayResult(0);
		command(sdk91, "{Param1: 9001, Param2: 8, Param3: 10, Param4: 6}");
		JSONObject result = new JSONObject(messages(9001, 2).get(0));
		assertEquals(1, result.getInt("result"));
		assertEquals("购买成功", result.getString("info"));
	}

	@Test
	public void refusedOrderShowsAToastAndSendsNothing() throws Exception {
		// Param4 0 gives price 0. ndUniPayAsyn refuses that price without any callback, so the
		// plug-in must show a toast and send no pay message.
		command(initSdk91(), "{Param1: 9001, Param2: 8, Param3: 10, Param4: 0}");
		assertEquals("您输入的商品信息格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(messages(9001, 2).isEmpty());
	}

	@Test
	public void toolbarCommandHidesAndShowsTheToolbar() throws Exception {
		Plugin91SDK sdk91 = initSdk91();
		command(sdk91, LOGIN);
		View toolbar = lastContentView();
		// Param2 10 must hide the toolbar when Param3 is false and show it when Param3 is true.
		command(sdk91, "{Param1: 9001, Param2: 10, Param3: false}");
		assertEquals(View.GONE, toolbar.getVisibility());
		command(sdk91, "{Param1: 9001, Param2: 10, Param3: true}");
		assertEquals(View.VISIBLE, toolbar.getVisibility());
	}

	@Test
	public void toolbarCommandBeforeLoginChangesNothing() throws Exception {
		View game = lastContentView();
		// Before login there is no toolbar, so this command must add no view.
		command(initSdk91(), "{Param1: 9001, Param2: 10, Param3: true}");
		assertEquals(game, lastContentView());
	}

	@Test
	public void debugModeTurnsOnTheSdkDebugMode() {
		Plugin91SDK sdk91 = initSdk91();
		// false must not reach the SDK; true must pass mode 0.
		sdk91.setDebugMode(false);
		assertTrue(ShadowLog.getLogsForTag("NdCommplatform").isEmpty());
		sdk91.setDebugMode(true);
		assertEquals("debug mode 0", ShadowLog.getLogsForTag("NdCommplatform").get(0).msg);
	}

	@Test
	public void anotherPluginsCommandOrNoSubCommandDoesNothing() throws Exception {
		Plugin91SDK sdk91 = initSdk91();
		// A command for plug-in 9777 and one with no Param2 must do nothing. The one PluginWrapper
		// log line allowed is the init message from initSdk91.
		command(sdk91, "{Param1: 9777, Param2: 2}");
		command(sdk91, "{Param1: 9001}");
		assertEquals(1, ShadowLog.getLogsForTag("PluginWrapper").size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
