package com.melteren.mobilead.sdk;

// 광고 수신 결과를 전달받는 Listener
public interface MobileAdListener {
	/**
	 * errorCode is one of MobileAdView.ERROR_* (ERROR_SUCCESS when an ad was received).
	 */
	void onReceive(int errorCode);
}
