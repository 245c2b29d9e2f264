/*
 * Button listener that dismisses the alert dialog it is attached to, whichever button was pressed.
 */
package com.melteren.mobilead.sdk;

import android.content.DialogInterface;

// Alert Listener
final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	DismissDialogListener(AdContainerView ad) {
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
