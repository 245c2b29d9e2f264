package com.melteren.mobilead.sdk;

// 광고 뷰 상태값
enum AdState {
	/**
	 * Declaration order fixes ordinal() and values(); reordering changes both.
	 */
	INIT(),
    REQUEST(),
    RUNNING(),
    STOP(),
	USERSTOP();
}
