package com.melteren.mobilead.sdk;

/**
 * Defers ad.showBackgroundImage() to whichever thread or handler runs this.
 */
final class ShowBackgroundRunnable implements Runnable {
	private AdContainerView ad = null;

	ShowBackgroundRunnable(AdContainerView ad) {
		this.ad = ad;
	}

	@Override
	public final void run() {
		ad.showBackgroundImage();
	}
}
