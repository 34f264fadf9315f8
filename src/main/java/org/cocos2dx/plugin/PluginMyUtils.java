/*
 * Bridges commands arriving through PluginWrapper to Android actions and reports results back as
 * JSON strings on a fixed message channel. executeCommand accepts only the utility main command,
 * then switches on a sub-command on the main thread to open a URL, report connectivity, or
 * generate a random guest account and password. A receiver registered in the constructor also
 * reports every connectivity change. Both connectivity paths share isNetworkAvailable and
 * showNetworkTip, so a lost connection both notifies the caller and blocks the user with an
 * exit-only dialog.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginMyUtils implements InterfaceIAP {

	private static final String LOG_TAG = "PluginMyUtils";
	/**
	 * Static fields are overwritten by each new instance, so the most recently constructed plugin
	 * owns the activity and the reply target.
	 */
	private static Activity mContext = null;
	private static PluginMyUtils mPlugin = null;
	private static boolean bDebug = false;
	private static Hashtable<String, String> curProductInfo = null;

	// Command and message ids exchanged through PluginWrapper
	private static final int PLUGIN_CMD_UTILS = 9777;
	/**
	 * The outgoing message channel uses the same number as the incoming command; sub-commands 1 to
	 * 3 map to replies 1001 and 1002, and opening a URL sends no reply.
	 */
	private static final int PLUGIN_MSG_UTILS = 9777;
	private static final int _UTILS_CMD_OPEN_URL = 1; 
	private static final int _UTILS_MSG_NETWORK_STATE = 1001;
	private static final int _UTILS_QUERY_NETWORK_STATE = 2;
	private static final int _UTILS_GET_TOURIST_ACCOUNT = 3;
	private static final int _UTILS_MSG_TOURIST_ACCOUNT = 1002;

	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	/**
	 * Debug lines are dropped unless setDebugMode(true) was called, whereas LogE always logs.
	 */
	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo info = manager.getActiveNetworkInfo();  
	    // A null active network, as in airplane mode, counts as unavailable.
	    return (info == null) ? false : info.isAvailable();  
	}
	
	/**
	 * @param context
	 * the context is plugin builder's activity
	 */
	public PluginMyUtils(Context context) {
		// The cast throws ClassCastException if the context is not an Activity.
		mContext = (Activity)context;
	    mPlugin = this;

		mNetworkStateReceiver = new NetworkStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registering here means connectivity reports start as soon as the plugin is built.
		mContext.registerReceiver(mNetworkStateReceiver, filter);
	}

	private void onProtocolMsg(int nMsgID, String sMsg) {
		PluginWrapper.onProtocolMsg(mPlugin, PLUGIN_MSG_UTILS, nMsgID, sMsg);
	}

	private int nSubCmd = 0;
	private JSONObject mJSONParam = null;
	protected void executeCommand(JSONObject param) {
		LogD("#### java executeCommand");
		nSubCmd = 0;
		int nMainCmd = 0;

		try {
			// If either key is missing, nMainCmd stays 0 and the command is ignored below.
			nMainCmd = param.getInt("Param1");
			nSubCmd = param.getInt("Param2");
			LogD("#### java executeCommand:[" + nMainCmd  + " - " + nSubCmd + "]");
		} catch (JSONException e) {
		}

		if (nMainCmd != PLUGIN_CMD_UTILS)
			return;
		
		mJSONParam = param;
		// The runnable reads the nSubCmd and mJSONParam fields when it runs on the main thread,
		// not when it is posted; unknown sub-commands fall through the switch and do nothing.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				switch (nSubCmd) {
				case _UTILS_CMD_OPEN_URL: {
					String strURL = null;
					try {
						strURL = mJSONParam.getString("Param3");
					} catch (JSONException e) {
					}
					// A missing "Param3" leaves strURL null, so nothing is opened.
					if (strURL != null) {
						MoeruiUtils.openWebView(mContext, strURL);
					}
				} break;
					
				case _UTILS_QUERY_NETWORK_STATE: {
					boolean bNetworkAvailable = isNetworkAvailable(mContext);
					LogD("network state: " + bNetworkAvailable);

					JSONObject jsonMsg = new JSONObject();
					try {
						jsonMsg.put("state", bNetworkAvailable);
					} catch (JSONException e) {
					}
					onProtocolMsg(_UTILS_MSG_NETWORK_STATE, jsonMsg.toString());
					
					showNetworkTip(bNetworkAvailable);
				} break;
					
				case _UTILS_GET_TOURIST_ACCOUNT: {
	        		// Removing the four hyphens leaves a 32-character hex string.
	        		String uuid = UUID.randomUUID().toString().replace("-", "");
	        		
	        		SecureRandom rand = new SecureRandom();
	        		int nPassword = rand.nextInt(Integer.MAX_VALUE);
	        		// nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, which has at most ten
	        		// digits, so zero-padding always gives exactly ten characters; for example 42
	        		// becomes "0000000042".
	        		String password = String.format("%010d", nPassword);
					
	        		JSONObject jsonMsg = new JSONObject();
					try {
						jsonMsg.put("account", uuid);
						jsonMsg.put("password", password);
					} catch (JSONException e) {
					}
					onProtocolMsg(_UTILS_MSG_TOURIST_ACCOUNT, jsonMsg.toString());
				} break;
					
				}
			}
		});
	}
	
	private NetworkStateReceiver mNetworkStateReceiver;
    private class NetworkStateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {  
            String msg = intent.getStringExtra("msg");  
            // system connectivity broadcasts carry no "msg" extra
            if (msg != null) {
                LogD(msg);
            }
            
            // The state is re-queried rather than read from the intent.
            boolean bNetworkAvailable = isNetworkAvailable(context);
			LogD("network state: " + bNetworkAvailable);

            JSONObject jsonMsg = new JSONObject();
			try {
				jsonMsg.put("state", bNetworkAvailable);
			} catch (JSONException e) {
			}
			onProtocolMsg(_UTILS_MSG_NETWORK_STATE, jsonMsg.toString());
			
			showNetworkTip(bNetworkAvailable);
        }
    }
	
	public void showNetworkTip(boolean bNetworkAvailable) {
		if (!bNetworkAvailable) {
			// Each call with false builds a new dialog; because it cannot be cancelled, the user's
			// only option is to exit the process.
			new AlertDialog.Builder(mContext)
				.setCancelable(false)
				.setTitle("乐里斗")
				.setMessage("网络异常,请退出重新登录")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
						System.exit(0);
					}
				})
				.create().show();
		}
	}
	
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("initDeveloperInfo invoked " + cpInfo.toString());
	}

	public void payForProduct(Hashtable<String, String> info) {
	}

	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	public String getSDKVersion() {
		return "Unknown version";
	}

	public String getPluginVersion() {
		return "0.2.0";
	}
}
