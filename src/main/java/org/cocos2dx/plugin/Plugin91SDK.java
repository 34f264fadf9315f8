/*
 * Connects the game's native side to the NdCommplatform SDK as an InterfaceIAP plugin. Commands
 * arrive as JSON through executeCommand: Param1 must equal PLUGIN_CMD_SDK91, Param2 picks the
 * sub-command, and Param3 and Param4 carry its arguments. Most work is posted to the main thread
 * with PluginWrapper.runOnMainThread. Results go back through onProtocolMsg as a message id plus a
 * JSON string for init, login and pay results. The activity, the toolbar and the last constructed
 * instance are held in static fields. A login can start only after configDeveloperInfo has marked
 * the SDK ready, and only while no other login is running.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdMyBaseInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Plugin91SDK implements InterfaceIAP {
	/**
	 * The constructor sets this field. The static payResult and onProtocolMsg report as this
	 * instance, so the most recently constructed plugin is the sender.
	 */
	private static Plugin91SDK mNd91 = null;
	private static Hashtable<String, String> curProductInfo = null;
	private static NdToolBar m_ToolBar = null;

	/**
	 * The command id and the message id have the same value but belong to separate spaces:
	 * commands come in through Param1, and messages go out through PluginWrapper.
	 */
	private static final int PLUGIN_CMD_SDK91 = 9001;
	private static final int PLUGIN_MSG_SDK91 = 9001;
	/**
	 * Message ids passed to onProtocolMsg so the native side can tell init, login and pay results
	 * apart.
	 */
	private static final int _SDK91_MSG_RELOGIN = 3;
	private static final int _SDK91_MSG_INIT = 0;
	private static final int _SDK91_MSG_LOGIN = 1;
	private static final int _SDK91_MSG_PAY_RESULT = 2;
	
	/**
	 * Sub-command values, read from Param2 in executeCommand.
	 */
	private static final int _SDK91_CMD_OPEN_PLATFORM = 1;
	private static final int _SDK91_CMD_LOGIN = 2;
	private static final int _SDK91_CMD_OPEN_SNS = 3;
	private static final int _SDK91_CMD_OPEN_BBS = 4;
	private static final int _SDK91_CMD_OPEN_FEEDBACK = 5;
	private static final int _SDK91_CMD_OPEN_PAUSE = 6;
	private static final int _SDK91_CMD_OPEN_EXIT = 7;
	private static final int _SDK91_CMD_PAY = 8;
	private static final int _SDK91_CMD_SHARE = 9;
	private static final int _SDK91_CMD_TOOLBAR = 10;
	
	private static final String LOG_TAG = "Plugin91SDK";
	private static Activity mContext = null;
	private static boolean bDebug = false;
	private OnInitCompleteListener mOnInitCompleteListener;
	/**
	 * Set when loginSDK starts an ndLogin and cleared in every branch of finishLoginProcess, so
	 * logins never overlap.
	 */
	private boolean m_bLogining = false;
	private boolean m_bSDKInit = false;
	
	private NdBuyInfo m_curOrder = null;
	
	private boolean m_bToolBarShowed = true;

	/**
	 * Kept in fields so the runnable posted to the main thread can read the values parsed on the
	 * calling thread.
	 */
	private int m_nProductID = 0;
	private float m_fPrice = 0.0f;
	
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		Log.d(LOG_TAG, msg);
	}

	public Plugin91SDK(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		mContext = (Activity) context;
		mNd91 = this;
	}

	private void onProtocolMsg(int nMsgID, String msg) {
		PluginWrapper.onProtocolMsg(mNd91, PLUGIN_MSG_SDK91, nMsgID, msg);
	}

	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		// cpInfo is not read; this call only marks the SDK ready for loginSDK and sends the init
		// message with an empty body.
		m_bSDKInit = true;
		onProtocolMsg(_SDK91_MSG_INIT, "");
		LogD("#### init ok!");
		
	}

	public void payForProduct(Hashtable<String, String> info) {
	}

	public void setDebugMode(boolean debug) {
		bDebug = debug;

		if (bDebug) {
			// Only turning debug on calls the SDK; passing false changes nothing on the SDK side.
			NdCommplatform.getInstance().ndSetDebugMode(0);
		}
	}

	public String getSDKVersion() {
		return "Unknown version";
	}

	private boolean networkReachable() {
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			// getActiveNetworkInfo is null when there is no active network. An exception also
			// leaves bRet false.
			if (netInfo == null) {
				bRet = false;
			} else {
				bRet = netInfo.isAvailable();
			}
		} catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;
	}

	private static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(mNd91, ret, msg);
		LogD("Nd91 result : " + ret + " msg : " + msg);
	}

	/**
	 * A random UUID has its hyphens removed, leaving 32 hex characters, and gets the "A_" prefix,
	 * for a 34-character order serial.
	 */
	private static String getOrderSerial() {
		UUID guid = UUID.randomUUID();
		String text = guid.toString();
		text = text.replace("-", "");
		return "A_" + text;
	}

	private static boolean isLogin() {
		boolean bRet = NdCommplatform.getInstance().isLogined();
		LogD("isLogin : " + bRet);
		return bRet;
	}

	private void purchase(int productID, float fPrice)
	{
			
    	try {	    		
    		String serial = getOrderSerial();
    		NdBuyInfo order = new NdBuyInfo();
    		order.setSerial(serial); //订单号
            // Product id and name both come from productID; for example, 5 gives "menruiledou5"
            // and "5万金币".
            String strProductId = "menruiledou" + productID;
            order.setProductId(strProductId); //指定购买商品的ID
            String strName = productID + "万金币";
            order.setProductName(strName); //指定商品的名字信息
            order.setProductPrice(fPrice); //指定商品的价格
            order.setProductOrginalPrice(fPrice); //指定商品的原价
            order.setCount(1); //指定购买数量
            String strPayDescription = "乐里斗金币";
            order.setPayDescription(strPayDescription); //指定商品购买时的描述信息
            m_curOrder = order;
            // ndUniPayAsyn returns right away, and the outcome arrives later in finishPayProcess.
            // A non-zero return from the call itself only shows a toast.
            int aError = NdCommplatform.getInstance().ndUniPayAsyn(order, mContext, new NdMiscCallbackListener.OnPayProcessListener (){
        		public void finishPayProcess(int code) {   		
        			int result = 0;
            		String strInfo = "";
        			// result is 1 only for code 0 and stays 0 otherwise. For -4004 the info stays
        			// empty, and codes not listed get the code appended, for example -100 gives
        			// "购买失败:-100".
        			if(code == 0){
        				result = 1;
        				strInfo = "购买成功";
        			} else if (code == -18003) {
        	            //创建订单失败
        				strInfo = "购买失败";
        	        } else if (code == -18004) {
        	            //点击“取消”退出购买
        				strInfo = "取消购买";
        	        }
        	        else if (code == -6004) {
        	            //请求自定义计费服务
        	        	strInfo = "订单已提交，充值短信已发送";
        	        } 
        	        else if (code != -4004) {
        	            //充值失败，-4004 时不带提示内容
        	        	strInfo = "购买失败:" + code;
        	        }
        			try {
        				JSONObject jsonMsg = new JSONObject();
        				jsonMsg.put("result", result);
        				jsonMsg.put("info", strInfo);
        				// The serial lets the native side match the result to its order.
        				// m_curOrder is cleared afterwards, so it holds only the order still
        				// waiting for a result.
        				jsonMsg.put("order", m_curOrder.getSerial());
        				onProtocolMsg(_SDK91_MSG_PAY_RESULT, jsonMsg.toString());
        			} catch (JSONException e) {
        			}
        			m_curOrder = null;
            	} 
	    	});
	    	if(aError!= 0)
	    	{
	    		Toast.makeText(mContext, "您输入的商品信息格式不正确", Toast.LENGTH_SHORT).show();
	    	}
		}
	    catch (Exception e) {
			LogE("Error during payment", e);
			// An exception while building or submitting the order is reported through
			// IAPWrapper.onPayResult with code 1, not through the protocol message the pay
			// callback uses.
			payResult(1, "支付失败");
		}
	}
	public String getPluginVersion() {
		return "0.2.0";
	}

	protected void executeCommand(JSONObject param) {
		int nMainCmd = 0;
		int nSubCmd = 0;
		try {
			// If Param1 is missing, both values stay 0 and no command runs. If Param1 is present
			// but Param2 is missing, nSubCmd stays 0 and the switch takes the default branch.
			nMainCmd = param.getInt("Param1");
			nSubCmd = param.getInt("Param2");
			Log.i(LOG_TAG, "#### java executeCommand:[" + nMainCmd + " - "
					+ nSubCmd + "]");
		} catch (JSONException e) {
		}
		if (nMainCmd == PLUGIN_CMD_SDK91) {
			switch (nSubCmd) {
			case _SDK91_CMD_LOGIN:
				loginSDK();
				break;
			case _SDK91_CMD_OPEN_PLATFORM:
				break;
			case _SDK91_CMD_OPEN_SNS:
				// loginSDK only posts a login when one is needed and does not wait for it, so the
				// SDK page opens right after, on the calling thread.
				loginSDK();
				NdCommplatform.getInstance().ndEnterPlatform(0, mContext);
				break;
			case _SDK91_CMD_OPEN_BBS:
				loginSDK();
				NdCommplatform.getInstance().ndEnterAppBBS(mContext, 0);
				break;
			case _SDK91_CMD_OPEN_FEEDBACK:
				loginSDK();
				NdCommplatform.getInstance().ndUserFeedback(mContext);
				break;
			case _SDK91_CMD_OPEN_PAUSE:
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(mContext) {
								@Override
								public void onComplete() {
									Toast.makeText(mContext, "退出暂停页", Toast.LENGTH_LONG).show();
								}
							});
					}
				});
				break;
			case _SDK91_CMD_PAY:
				try {
		    		// If Param3 or Param4 is missing, the value from the previous pay command
		    		// stays in the field, starting as 0 and 0.0.
		    		m_nProductID = param.getInt("Param3");
		    		m_fPrice = (float)(param.getDouble("Param4"));
		    	} catch (JSONException e) {
				}
				LogD("#### java _SDK91_CMD_PAY " + m_nProductID + " " + m_fPrice);
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						purchase(m_nProductID, m_fPrice);
					}
				});
				
				break;
			case _SDK91_CMD_OPEN_EXIT:
				break;
			case _SDK91_CMD_SHARE:
				break;
			case _SDK91_CMD_TOOLBAR:
				
				try {
					// A missing Param3 keeps the previous flag. If no toolbar exists yet, the
					// runnable neither shows nor hides anything.
					m_bToolBarShowed = param.getBoolean("Param3");
		    	} catch (JSONException e) {
				}
				
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (m_bToolBarShowed) {
			    			if(m_ToolBar != null){
								m_ToolBar.show();
								m_bToolBarShowed = true;
							}
			    		} else {
			    			if(m_ToolBar != null){
			    				m_ToolBar.hide();
			    				m_bToolBarShowed = false;
							}
			    		}
					}
				});
				break;
			default:
				break;
			}
		}
	}

	public void loginSDK() {
		// Login starts only when none is running, configDeveloperInfo has run, and the SDK reports
		// no logged-in user.
		if (!m_bLogining && m_bSDKInit && !Plugin91SDK.isLogin()){
			m_bLogining = true;
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					NdCommplatform.getInstance().ndLogin(mContext, new ListenerLogin(mContext));
				}
			});
		}
	}
	
	/**
	 * Static, so the activity's onDestroy can call it without an instance. Setting the field to
	 * null makes a second call do nothing.
	 */
	public static void destroyToolBar() {
		if (m_ToolBar != null) {
			m_ToolBar.recycle();
			m_ToolBar = null;
		}
	}
	
	/**
	 * An inner class, so the callback can reach onProtocolMsg and m_bLogining on the plugin that
	 * started the login.
	 */
	class ListenerLogin implements  NdMiscCallbackListener.OnLoginProcessListener { 
		private Context ctx;
		ListenerLogin(Context pctx) {
			this.ctx = pctx;
		}

		@Override
		public void finishLoginProcess(int code) {
			if(code == 0)
			{  
				// On success, the user's uin, nickname, checksum and session id go to the native
				// side as the login message.
				NdMyBaseInfo infoUser = NdCommplatform.getInstance().ndGetMyInfo().getNdMyBaseInfo();
				try {
					JSONObject jsonMsg = new JSONObject();
					jsonMsg.put("uin", infoUser.getUin());
					jsonMsg.put("nickName", infoUser.getNickName());
					jsonMsg.put("checkSum", infoUser.getCheckSum());
					jsonMsg.put("sessionID", NdCommplatform.getInstance().getSessionId());
					onProtocolMsg(_SDK91_MSG_LOGIN, jsonMsg.toString());
				} catch (JSONException e) {
				}
				// The only place the toolbar is created; destroyToolBar recycles it, here one left
				// from an earlier login.
				destroyToolBar();
				// The toolbar is created only here and is shown right away, after any toolbar from
				// an earlier login has been recycled.
				m_ToolBar = NdToolBar.create(mContext, 1);
				m_ToolBar.show();
				// Cleared so a later loginSDK call, after a logout, can start a new login.
				m_bLogining = false;
			}
			else if (code == -12)//用户取消登录，询问是否退出游戏
			{
				//退出
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(ctx)  
						.setTitle("确认退出？")  
						.setMessage("确认退出游戏？")  
						.setPositiveButton("是", new DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int whichButton) { 
								// Choosing yes ends the process. Choosing no only closes the
								// dialog; the user stays logged out, and because m_bLogining is
								// cleared, loginSDK can be tried again.
								System.exit(0);
							}  
						})  
						.setNegativeButton("否",null)  
						.create()  
						.show();
					}
				});
				m_bLogining = false;
			}
			else
			{
				// Any other code only shows a toast and clears the flag so a new login can start.
				String tip ="登录失败";
				Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
				m_bLogining = false;
			}
		}
	}
}
