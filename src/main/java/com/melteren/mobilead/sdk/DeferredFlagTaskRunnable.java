package com.melteren.mobilead.sdk;

/**
 * Same effect as DeferredFlagRunnable: resumeRequest with the flag captured here.
 */
final class DeferredFlagTaskRunnable implements Runnable {
	private AdContainerView ad = null;
	private final boolean flag;

	DeferredFlagTaskRunnable(AdContainerView ad, boolean flag) {
		this.ad = ad;
		this.flag = flag;
	}

	@Override
	public final void run() {
		ad.resumeRequest(this.flag);
	}
}
