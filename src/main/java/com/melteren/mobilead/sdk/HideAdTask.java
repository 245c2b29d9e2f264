package com.melteren.mobilead.sdk;

import android.util.Log;

// 광고 수신 실패 시 Message 처리
final class HideAdTask implements Runnable {
	private AdContainerView ad = null;
	
	HideAdTask(AdContainerView ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
		// Logged whatever DEBUG is set to. The listener hears ERROR_NETWORK before
		// showError runs.
		Log.d("NBPMOBILEAD", "onReceive(ERROR_NETWORK)-Ad Failed");
        if (ad.listener != null) {
        	ad.listener.onReceive(MobileAdView.ERROR_NETWORK);
		}
		ad.showError(MobileAdView.ERROR_NETWORK);
	}
}
