package com.melteren.mobilead.sdk;

/**
 * Same effect as AutoStartRunnable: resumeRequest with the flag captured here.
 */
final class UserStartRunnable implements Runnable {
	private AdContainerView ad = null;
	private final boolean flag;

	UserStartRunnable(AdContainerView ad, boolean flag) {
		this.ad = ad;
		this.flag = flag;
	}

	@Override
	public final void run() {
		ad.resumeRequest(this.flag);
	}
}
