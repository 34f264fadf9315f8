// Stand-in for the 91 platform SDK (not rebuilt): the floating toolbar, a small plain view over the
// activity's content.
package com.nd.commplatform.gc.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NdToolBar {
	private final View mView;

	private NdToolBar(View view) {
		mView = view;
	}

	public static NdToolBar create(Context context, int place) {
		TextView view = new TextView(context);
		view.setText("91");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0xE0, 0x60, 0x00));
		view.setVisibility(View.GONE);
		((Activity) context).addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new NdToolBar(view);
	}

	public void show() {
		mView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mView.setVisibility(View.GONE);
	}

	public void recycle() {
		((ViewGroup) mView.getParent()).removeView(mView);
	}
}
