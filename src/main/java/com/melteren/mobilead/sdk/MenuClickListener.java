package com.melteren.mobilead.sdk;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Shows the menu dialog of menuLabels and handles its items, in menuLabels order.
 */
final class MenuClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private MobileAdBrowserActivity activity = null;

	MenuClickListener(MobileAdBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog = new AlertDialog.Builder(activity).setItems(activity.menuLabels, this).create();
		activity.dialog.show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String url = activity.webView.getUrl();
		switch (which) {
		case 0: // URL 복사
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("URL", url));
			break;
		case 1: // 단말 브라우저로 열기
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		case 2: // 새로 고침
			activity.webView.reload();
			break;
		}
	}
}
