/*
 * Shows the error for the container's resultCode as read when this runs.
 */
package com.melteren.mobilead.sdk;

final class NotifyStateRunnable implements Runnable {
	private AdContainerView ad = null;
	
	NotifyStateRunnable(AdContainerView ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
		ad.showError(ad.resultCode);
	}
}
