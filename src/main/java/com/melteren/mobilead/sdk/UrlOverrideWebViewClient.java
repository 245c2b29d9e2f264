/*
 * Takes over each link the ad page tries to load and routes it by the container's adType. http and
 * https links on WEB ads go to openInAdBrowser, tel: links on CALL ads are dialed, and market:
 * links on download ads go to openInBrowser. Every other case goes to openExternalUrl.
 */
package com.melteren.mobilead.sdk;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlOverrideWebViewClient extends WebViewClient {
	private AdContainerView ad = null;

	UrlOverrideWebViewClient(AdContainerView ad) {
		this.ad = ad;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(MobileAdView.DEBUG)
			Log.d("NBPMOBILEAD", "URL:" + url);
		
		switch(ad.adType) {
		case WEB:
			if(url.startsWith("http:") || url.startsWith("https:")) {
				ad.openInAdBrowser(url);
			} else {
				ad.openExternalUrl(url);
			}
			break;
		case CALL:
			if(url.startsWith("tel:")) {
				ad.dial(url);
			} else {
				ad.openExternalUrl(url);
			}
			break;
		case LAUNCH_ANDROID_APP:
			ad.openAppOrDownload(url);
			break;
		case DOWNLOAD_ANDROID_APP:
			if(url.startsWith("market:")) {
				ad.openInBrowser(url);
			} else {
				ad.openExternalUrl(url);
			}
			break;
		default:
			ad.openExternalUrl(url);
			break;
		}
		
		// Returning true keeps the WebView from loading the URL itself.
		return true;
	}
}
