/*
 * Loads the container's landingUrl, read when this runs, into its hidden WebView.
 */
package com.melteren.mobilead.sdk;

final class LoadUrlRunnable implements Runnable {
	private AdContainerView ad = null;
	
	LoadUrlRunnable(AdContainerView ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
        ad.hiddenWebView.loadUrl(ad.landingUrl);
	}
}
