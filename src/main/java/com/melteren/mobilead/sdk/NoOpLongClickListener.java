/*
 * Long-click listener that returns false, so the long click is left unconsumed for other handling.
 */
package com.melteren.mobilead.sdk;

import android.view.View;

final class NoOpLongClickListener implements View.OnLongClickListener {

	NoOpLongClickListener(AdContainerView ad) {
	}
	
	@Override
	public final boolean onLongClick(View v) {
		return false;
	}
}
