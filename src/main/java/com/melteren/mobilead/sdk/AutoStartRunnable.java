package com.melteren.mobilead.sdk;

final class AutoStartRunnable implements Runnable {
	private AdContainerView ad = null;
	private final boolean flag;
	
	/**
	 * flag is captured here and passed unchanged to resumeRequest when run.
	 */
	AutoStartRunnable(AdContainerView ad, boolean flag) {
		this.ad = ad;
		this.flag = flag;
	}
	
	@Override
	public final void run() {
		ad.resumeRequest(this.flag);
	}
}
