package com.melteren.mobilead.sdk;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	private MobileAdBrowserActivity activity = null;

	ReloadClickListener(MobileAdBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.webView.reload();
	}
}
