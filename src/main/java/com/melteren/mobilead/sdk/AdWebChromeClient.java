/*
 * Handles JavaScript prompt() calls from the ad page. The prompt message and default value become
 * the container's actionName and actionUri, and the handling is posted to its worker handler.
 * Console messages are written to the debug log.
 */
package com.melteren.mobilead.sdk;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AdWebChromeClient extends WebChromeClient {
	AdContainerView ad = null;
	
	AdWebChromeClient(AdContainerView ad) {
		this.ad = ad;
	}

    public final boolean onJsPrompt(WebView view, String url, String action, String actionUri,
            JsPromptResult result) {
        ad.actionName = action;
        ad.actionUri = actionUri;
        ad.workerHandler.post(new JsPromptRunnable(this));
        // Confirming and returning true answers the page at once, so the WebView shows no prompt
        // dialog of its own.
        result.confirm();
        
        return true;
    }

	public final void onConsoleMessage(String message, int line_number, String source_id) {
		// 디버깅을 할 수 있도록 하기 위해서...
		Log.d("NBPMOBILEAD", "CONSOLE:" + message + " -- From line "
				+ line_number + " of " + source_id);
	}
}
