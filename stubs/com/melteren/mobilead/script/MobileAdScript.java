// Stand-in for the ad service's page script (mobilead_sdk_min.js at AdContainerView's sdkScriptUrl),
// which can't be had here. Robolectric's WebView runs no JavaScript, so this does in Java what the
// script does when it calls the page's sendToApp(key, value), that is prompt(key, value): it hands
// the prompt to the WebView's WebChromeClient.onJsPrompt, as Android's WebView does. It builds in
// no answer of its own: the key and query come from its caller. Compiled for the tests and the
// example only.
package com.melteren.mobilead.script;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

public final class MobileAdScript {
	private MobileAdScript() {
	}

	public static boolean sendToApp(WebView view, String key, String value) {
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult jsResult) {
			}
		});
		return view.getWebChromeClient().onJsPrompt(view, view.getUrl(), key, value, result);
	}
}
