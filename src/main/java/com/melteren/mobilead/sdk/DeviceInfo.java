package com.melteren.mobilead.sdk;

// 단말 정보, filled by InitTask
final class DeviceInfo {
	String os;
	String osVersion;
	String locale;
	String device;
	String carrier;
	int width;
	int height;
	String packageName;
	String packageVersion;
	String targetId;
}
