package com.melteren.mobilead.sdk;

final class RefreshTask implements Runnable {
	private AdContainerView ad = null;
	
	RefreshTask(AdContainerView ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
		// The retry count is reset before each scheduled refresh.
		ad.setRetryCount(0);
		ad.refreshAdView(true);
	}
}
