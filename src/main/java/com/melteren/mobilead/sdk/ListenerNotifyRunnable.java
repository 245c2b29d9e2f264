/*
 * Passes the container's resultCode, as read when this runs, to its listener if one is set.
 */
package com.melteren.mobilead.sdk;

// 광고 뷰 Listener 전달
final class ListenerNotifyRunnable implements Runnable {
	private AdContainerView ad = null;

	ListenerNotifyRunnable(AdContainerView ad) {
		this.ad = ad;
	}

	@Override
	public final void run() {
		if (ad.listener != null) {
			ad.listener.onReceive(ad.resultCode);
		}
	}
}
