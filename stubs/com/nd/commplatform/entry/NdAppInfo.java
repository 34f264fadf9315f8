// Stand-in for the 91 platform SDK (not rebuilt): the application's details given to ndInit, which
// the stand-in does not need.
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
	public void setCtx(Context ctx) {
	}

	public void setAppId(int appId) {
	}

	public void setAppKey(String appKey) {
	}

	public void setNdVersionCheckStatus(int status) {
	}
}
