package com.melteren.mobilead.sdk;

final class RefreshTask implements Runnable {
	private AdContainerView ad = null;
	
	RefreshTask(AdContainerView ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
		// The refresh delay is reset before each scheduled refresh.
		ad.resetRefreshDelay(0);
		ad.resumeRequest(true);
	}
}
