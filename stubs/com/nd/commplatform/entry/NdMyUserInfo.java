// Stand-in for the 91 platform SDK (not rebuilt): what ndGetMyInfo returns.
package com.nd.commplatform.entry;

public class NdMyUserInfo {
	private final NdMyBaseInfo mBaseInfo;

	public NdMyUserInfo(NdMyBaseInfo baseInfo) {
		mBaseInfo = baseInfo;
	}

	public NdMyBaseInfo getNdMyBaseInfo() {
		return mBaseInfo;
	}
}
