package com.melteren.mobilead.sdk;

/**
 * Tracks whether its MobileAdView's window is showing. It never touches adCore.
 */
final class AdController {
	private MobileAdView view = null;
	private boolean active = false;

	AdController(MobileAdView view) {
		this.view = view;
	}

	final void activate() {
		active = true;
	}

	final void deactivate() {
		active = false;
	}
}
