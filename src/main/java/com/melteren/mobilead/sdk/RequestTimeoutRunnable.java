package com.melteren.mobilead.sdk;

/**
 * Defers ad.notifyFailureAndRetry() to whichever thread or handler runs this.
 */
final class RequestTimeoutRunnable implements Runnable {
	private AdContainerView ad = null;
	
	RequestTimeoutRunnable(AdContainerView ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
        ad.notifyFailureAndRetry();
	}
}
