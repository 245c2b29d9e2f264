package com.melteren.mobilead.sdk;

// 광고 뷰 광고 수신 실패 상태 처리
final class FailureStateRunnable implements Runnable {
	private AdContainerView ad = null;

	FailureStateRunnable(AdContainerView ad) {
		this.ad = ad;
	}

	@Override
	public final void run() {
		// Always reports ERROR_NETWORK, whatever ad.resultCode holds.
		ad.showError(MobileAdView.ERROR_NETWORK);
	}
}
