package com.melteren.mobilead.sdk;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlOverrideWebViewClient extends WebViewClient {
	private AdContainerView ad = null;

	private UrlOverrideWebViewClient(AdContainerView ad) {
		this.ad = ad;
	}

	/**
	 * Always returns true, so the ad WebView never navigates itself; each URL goes to a handler
	 * chosen by adType. A null adType throws NullPointerException in the switch.
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(ad.isLogEnabled())
			Log.d("NBPMOBILEAD", "URL:" + url);
		
		switch(ad.adType) {
		case WEB:
			if(url.startsWith("http:")) {
				ad.launchBrowser(url);
			} else {
				ad.gotoMarket(url);
			}
			break;
		case CALL:
			if(url.startsWith("tel:")) {
				ad.launchDialer(url);
			} else {
				ad.gotoMarket(url);
			}
			break;
		case LAUNCH_ANDROID_APP:
			ad.launchApp(url);
			break;
		case DOWNLOAD_ANDROID_APP:
			if(url.startsWith("market:")) {
				ad.launchGooglePlay(url);
			} else {
				ad.gotoMarket(url);
			}
			break;
		default:
			ad.gotoMarket(url);
			break;
		}
		
		return true;
	}

	/**
	 * The byte argument is unused; it only separates this constructor from the private one.
	 */
	UrlOverrideWebViewClient(AdContainerView ad, byte unused) {
		this(ad);
	}
}
