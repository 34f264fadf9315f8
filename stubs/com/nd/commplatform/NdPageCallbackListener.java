// Stand-in for the 91 platform SDK (not rebuilt): the callbacks of the pause and exit pages, which
// open over the context they are made with.
package com.nd.commplatform;

import android.content.Context;

public class NdPageCallbackListener {
	public abstract static class OnPauseCompleteListener {
		final Context mContext;

		public OnPauseCompleteListener(Context context) {
			mContext = context;
		}

		public abstract void onComplete();
	}

	public abstract static class OnExitCompleteListener {
		final Context mContext;

		public OnExitCompleteListener(Context context) {
			mContext = context;
		}

		public abstract void onComplete();
	}
}
