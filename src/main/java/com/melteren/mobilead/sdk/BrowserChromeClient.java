package com.melteren.mobilead.sdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {
	private MobileAdBrowserActivity activity = null;

	BrowserChromeClient(MobileAdBrowserActivity activity) {
		this.activity = activity;
	}

	// Shows the 0-100 progress, hiding the bar again once the page is complete.
	public final void onProgressChanged(WebView view, int progress) {
		activity.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
		activity.progressBar.setProgress(progress);
	}
}
