// Stand-in for the 91 platform SDK (not rebuilt): the signed-in player.
package com.nd.commplatform.entry;

public class NdMyBaseInfo {
	private final String mUin;
	private final String mNickName;
	private final String mCheckSum;

	public NdMyBaseInfo(String uin, String nickName, String checkSum) {
		mUin = uin;
		mNickName = nickName;
		mCheckSum = checkSum;
	}

	public String getUin() {
		return mUin;
	}

	public String getNickName() {
		return mNickName;
	}

	public String getCheckSum() {
		return mCheckSum;
	}
}
