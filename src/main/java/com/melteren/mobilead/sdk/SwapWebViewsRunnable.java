package com.melteren.mobilead.sdk;

/**
 * Defers ad.swapWebViews() to whichever thread or handler runs this.
 */
final class SwapWebViewsRunnable implements Runnable {
	private AdContainerView ad = null;
	
	SwapWebViewsRunnable(AdContainerView ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
		ad.swapWebViews();
	}
}
