package com.melteren.mobilead.sdk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private MobileAdBrowserActivity activity = null;

	CloseClickListener(MobileAdBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
