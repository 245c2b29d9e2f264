package com.melteren.mobilead.sdk;

/**
 * Defers ad.showBackgroundImage() to whichever thread or handler runs this.
 */
final class ResetStateRunnable implements Runnable {
	private AdContainerView ad = null;

	ResetStateRunnable(AdContainerView ad) {
		this.ad = ad;
	}

	@Override
	public final void run() {
		ad.showBackgroundImage();
	}
}
