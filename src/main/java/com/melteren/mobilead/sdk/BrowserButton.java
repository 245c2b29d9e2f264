package com.melteren.mobilead.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

// Bottom bar button showing an icon decoded from embedded bytes
final class BrowserButton extends ImageView {
	private Bitmap icon = null;
	private Bitmap disabledIcon = null;

	/**
	 * disabledIcon may be null for a button that is never set inactive.
	 */
	BrowserButton(Context context, byte[] icon, byte[] disabledIcon, int iconWidth, int iconHeight) {
		super(context);
		this.icon = decodeIcon(icon, iconWidth, iconHeight);
		if (disabledIcon != null) {
			this.disabledIcon = decodeIcon(disabledIcon, iconWidth, iconHeight);
		}
		setScaleType(ScaleType.CENTER);
		setImageBitmap(this.icon);
	}

	// Shows the icon or the disabled one, and enables or disables the button.
	void setActive(boolean active) {
		setImageBitmap(active ? icon : disabledIcon);
		setEnabled(active);
	}

	private static Bitmap decodeIcon(byte[] data, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
