package com.melteren.mobilead.sdk;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private MobileAdBrowserActivity activity = null;

	BackClickListener(MobileAdBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.webView.goBack();
	}
}
