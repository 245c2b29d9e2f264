/*
 * Fills the view's shared device data on the worker thread: OS name and release, locale, model,
 * network operator name, display size, and the host package's name and version name. A failed
 * package lookup is printed and leaves the package fields as they were. It then decodes two
 * embedded image byte arrays into the view's background drawable and bitmap, and posts
 * ShowBackgroundRunnable to the main thread.
 */
package com.melteren.mobilead.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

final class InitTask implements Runnable {
	private AdContainerView ad = null;
	
	InitTask(AdContainerView ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
		ad.adData.deviceInfo.os = "Android";
		ad.adData.deviceInfo.osVersion = Build.VERSION.RELEASE;
		ad.adData.deviceInfo.locale = ad.context.getResources().getConfiguration().locale.toString();
		ad.adData.deviceInfo.device = Build.MODEL;

		TelephonyManager tm = (TelephonyManager) ad.context.getSystemService(Context.TELEPHONY_SERVICE);
		ad.adData.deviceInfo.carrier = tm.getNetworkOperatorName();

		WindowManager wm = (WindowManager) ad.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		ad.adData.deviceInfo.width = display.getWidth();
		ad.adData.deviceInfo.height = display.getHeight();

		PackageInfo pi = null;
		try {
			pi = ad.context.getPackageManager().getPackageInfo(ad.context.getPackageName(), 0);
			ad.adData.deviceInfo.packageName = pi.packageName;
			ad.adData.deviceInfo.packageVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
		}

		ad.adData.deviceInfo.targetId = "";

		InputStream imageInputStream = null;
		try {
			// The first array becomes the background drawable and the second the bitmap shown over
			// it. An IOException from close skips the rest, including the post.
			Bitmap backgroundBitmap = BitmapFactory.decodeStream(imageInputStream = new ByteArrayInputStream(
					DrawableImageData.data));
			imageInputStream.close();

			ad.backgroundDrawable = new BitmapDrawable(backgroundBitmap);
			imageInputStream = new ByteArrayInputStream(EmbeddedJpegData.jpegBytes);
			ad.backgroundBitmap = BitmapFactory.decodeStream(imageInputStream);
			imageInputStream.close();
			ad.mainHandler.post(new ShowBackgroundRunnable(ad));
		} catch (IOException ioe) {
		}
	}
}
