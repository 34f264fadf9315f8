package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;

import java.util.List;

public class MoeruiUtils {
	private static String mStrURL;
	private static Context mContext;
	private static Activity mActivity;
	private static MRWebView m_webview = null;
	
	public static String getCarrier(Context context) {
		SIMCardInfo info = new SIMCardInfo(context);
		// Provider name and phone number joined by a single space.
		return info.getProvidersName() + " " + info.getNativePhoneNumber();
	}
	
	/**
	 * Nothing is sent if any argument is null.
	 */
	public static void sendSMS(String strPhoneNumber, String strReceiver, String strContent) {
		if (strContent==null||strPhoneNumber==null||strReceiver==null)
        {
            return;
        }
		
		SmsManager sms = SmsManager.getDefault();
        List<String> parts = sms.divideMessage(strContent);
        for (String text: parts) {
        	// strReceiver is the destination and strPhoneNumber is passed as the service center
        	// address; each divided part goes as its own SMS.
        	sms.sendTextMessage(strReceiver, strPhoneNumber, text, null, null);
        }
	}
	
	public static void openWebView(Activity curActivity, String strURL) {
		mActivity = curActivity;
		mStrURL = strURL;
		mContext = curActivity;
		// One panel is kept and reused while the activity stays the same; a new activity, e.g. one
		// recreated on rotation, gets a panel of its own.
		if (m_webview == null || m_webview.m_activity != mActivity) {
			m_webview = new MRWebView(mActivity);
		}
		if (m_webview != null) {
			m_webview.openURL(mStrURL);
		}
	}
}
