package com.melteren.mobilead.sdk;

/**
 * Posted to mainHandler so the hidden WebView loads on the UI thread.
 */
final class LoadLandingTask implements Runnable {
	private AdContainerView ad = null;
	
	LoadLandingTask(AdContainerView ad) {
		this.ad = ad;
	}

	// Loads landing page to secondary WebView
	@Override
	public final void run() {
		ad.hiddenWebView.loadUrl(ad.landingUrl);
	}
}
