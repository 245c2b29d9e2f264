package com.melteren.mobilead.sdk;

// 광고 소재 로딩
final class LoadHtmlRunnable implements Runnable {
	private AdContainerView ad = null;
	
	LoadHtmlRunnable(AdContainerView ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
        // adHtml holds the generated HTML text, and it stays on ad after loading.
        ad.adHtml = ad.buildAdHtml();
        ad.hiddenWebView.loadData(ad.adHtml, "text/html; charset=UTF-8", "UTF-8");
	}
}
