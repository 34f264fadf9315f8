// Stand-in for the 91 platform SDK (a sign-in, billing and community service, not rebuilt): signs in
// a local player, answers payments as unpaid and shows each platform page as a plain dialog.
package com.nd.commplatform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdMyBaseInfo;
import com.nd.commplatform.entry.NdMyUserInfo;

import java.util.UUID;

public class NdCommplatform {
	private static final String LOG_TAG = "NdCommplatform";
	private static final int PAY_CANCELED = -18004;
	private static final int ORDER_REFUSED = -1;
	private static final String LOCAL_UIN = "1";
	private static NdCommplatform mInstance = null;

	private NdMyUserInfo mMyInfo = null;
	private String mSessionId = null;
	private int mLoginResult = 0;
	private int mPayResult = PAY_CANCELED;

	public static NdCommplatform getInstance() {
		if (mInstance == null) {
			mInstance = new NdCommplatform();
		}
		return mInstance;
	}

	/**
	 * Starts the platform afresh, with no one signed in and the default answers, and reports
	 * completion at once.
	 */
	public void ndInit(Context context, NdAppInfo appInfo, OnInitCompleteListener listener) {
		mMyInfo = null;
		mSessionId = null;
		mLoginResult = 0;
		mPayResult = PAY_CANCELED;
		listener.onComplete(0);
	}

	public void ndSetScreenOrientation(int orientation) {
	}

	public void ndSetDebugMode(int mode) {
		Log.d(LOG_TAG, "debug mode " + mode);
	}

	/**
	 * For tests only: the code that logins report from now on; 0 signs the local player in.
	 */
	public void setLoginResult(int code) {
		mLoginResult = code;
	}

	/**
	 * For tests only: the code that payments report from now on; by default they are unpaid.
	 */
	public void setPayResult(int code) {
		mPayResult = code;
	}

	public void ndLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		if (mLoginResult == 0) {
			mSessionId = UUID.randomUUID().toString().replace("-", "");
			String checkSum = Integer.toHexString((LOCAL_UIN + mSessionId).hashCode());
			mMyInfo = new NdMyUserInfo(new NdMyBaseInfo(LOCAL_UIN, "本地玩家", checkSum));
		}
		listener.finishLoginProcess(mLoginResult);
	}

	public boolean isLogined() {
		return mMyInfo != null;
	}

	public NdMyUserInfo ndGetMyInfo() {
		return mMyInfo;
	}

	public String getSessionId() {
		return mSessionId;
	}

	/**
	 * Returns non-zero, reporting nothing, for an order it can't take; otherwise reports the pay
	 * result to the listener.
	 */
	public int ndUniPayAsyn(NdBuyInfo order, Context context, NdMiscCallbackListener.OnPayProcessListener listener) {
		if (order.getProductPrice() <= 0) {
			return ORDER_REFUSED;
		}
		Log.i(LOG_TAG, "pay " + order);
		listener.finishPayProcess(mPayResult);
		return 0;
	}

	public void ndPause(final NdPageCallbackListener.OnPauseCompleteListener listener) {
		showPage(listener.mContext, "91 暂停页", "返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onComplete();
			}
		});
	}

	public void ndExit(final NdPageCallbackListener.OnExitCompleteListener listener) {
		showPage(listener.mContext, "91 退出页", "退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onComplete();
			}
		});
	}

	public void ndEnterPlatform(int flag, Context context) {
		showPage(context, "91 平台", "返回", null);
	}

	public void ndEnterAppBBS(Context context, int flag) {
		showPage(context, "91 论坛", "返回", null);
	}

	public void ndUserFeedback(Context context) {
		showPage(context, "91 用户反馈", "返回", null);
	}

	private void showPage(Context context, String page, String button, DialogInterface.OnClickListener onLeave) {
		new AlertDialog.Builder(context)
			.setTitle(page)
			.setPositiveButton(button, onLeave)
			.create()
			.show();
	}
}
