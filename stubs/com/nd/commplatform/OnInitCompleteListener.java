// Stand-in for the 91 platform SDK (not rebuilt): the callback of ndInit.
package com.nd.commplatform;

public abstract class OnInitCompleteListener {
	protected abstract void onComplete(int ndFlag);
}
