// Stand-in for the 91 platform SDK (not rebuilt): the application's details given to ndInit.
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
	private Context mCtx;
	private int mAppId;
	private String mAppKey;
	private int mNdVersionCheckStatus;

	public void setCtx(Context ctx) {
		mCtx = ctx;
	}

	public void setAppId(int appId) {
		mAppId = appId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public void setNdVersionCheckStatus(int status) {
		mNdVersionCheckStatus = status;
	}
}
