package com.melteren.mobilead.sdk;

/**
 * Defers ad.swapWebViews() to whichever thread or handler runs this.
 */
final class AdTaskRunnable implements Runnable {
	private AdContainerView ad = null;
	
	AdTaskRunnable(AdContainerView ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
		ad.swapWebViews();
	}
}
