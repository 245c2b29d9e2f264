package com.melteren.mobilead.sdk;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
	private MobileAdBrowserActivity activity = null;

	ForwardClickListener(MobileAdBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.webView.goForward();
	}
}
