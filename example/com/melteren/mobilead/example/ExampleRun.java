package com.melteren.mobilead.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melteren.mobilead.script.MobileAdScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// Runs ExampleActivity under Robolectric, with the ad script's stand-in answering for the ad
// service: mvn -q test -Dtest=ExampleRun
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void run() {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		settle();
		WebView page = findLoadedPage(activity.getWindow().getDecorView());
		System.out.println("request page: " + shadowOf(page).getLastLoadData().data);

		String answer = "?ret=0&interval=60000";
		System.out.println("ad script answers: refresh " + answer);
		MobileAdScript.sendToApp(page, "refresh", answer);
		settle();
	}

	// Runs what the SDK's worker thread and the main thread have queued, until both are idle.
	private static void settle() {
		for (int i = 0; i < 3; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		}
	}

	// The banner's WebView that the request page was loaded into.
	private static WebView findLoadedPage(View view) {
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView page = findLoadedPage(group.getChildAt(i));
				if (page != null) {
					return page;
				}
			}
		}
		return null;
	}
}
