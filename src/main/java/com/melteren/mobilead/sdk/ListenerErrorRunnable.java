/*
 * Reports ERROR_NETWORK to the container's listener, if one is set, without calling showError.
 */
package com.melteren.mobilead.sdk;

// 광고 뷰 Listener 오류 전달
final class ListenerErrorRunnable implements Runnable {
	private AdContainerView ad = null;

	ListenerErrorRunnable(AdContainerView ad) {
		this.ad = ad;
	}

	@Override
	public final void run() {
		if (ad.listener != null) {
			ad.listener.onReceive(MobileAdView.ERROR_NETWORK);
		}
	}
}
