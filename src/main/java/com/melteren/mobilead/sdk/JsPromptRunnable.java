/*
 * Runs the container's handlePendingPrompt, reaching it through the chrome client that queued this
 * task.
 */
package com.melteren.mobilead.sdk;

final class JsPromptRunnable implements Runnable {
	private AdWebChromeClient owner = null;
	
	JsPromptRunnable(AdWebChromeClient owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.ad.handlePendingPrompt();
	}
}
