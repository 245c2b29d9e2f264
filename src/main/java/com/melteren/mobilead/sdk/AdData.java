package com.melteren.mobilead.sdk;

import java.util.Map;

// 광고 요청 데이터
final class AdData {
	String clientId = "";
	boolean testMode = false;
	int adWidth = 0;
	int adHeight = 0;
	Map<String, String> targetParams = null;
	DeviceInfo deviceInfo = new DeviceInfo();

	AdData(AdContainerView ad) {
	}
}
