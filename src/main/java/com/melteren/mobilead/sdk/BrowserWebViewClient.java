package com.melteren.mobilead.sdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
	private MobileAdBrowserActivity activity = null;

	BrowserWebViewClient(MobileAdBrowserActivity activity) {
		this.activity = activity;
	}

	// Reload is disabled while a page loads.
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.reloadEnabled = false;
		activity.updateReloadButton();
	}

	public final void onPageFinished(WebView view, String url) {
		activity.reloadEnabled = true;
		activity.updateNavigationButtons();
	}
}
