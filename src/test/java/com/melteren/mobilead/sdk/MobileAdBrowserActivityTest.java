package com.melteren.mobilead.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

// The in-app browser's jobs, each with the activity started as a WEB ad's click starts it.
@RunWith(RobolectricTestRunner.class)
public class MobileAdBrowserActivityTest {
	private static final String URL = "http://shop.example/item";

	private Application app;
	private ActivityController<MobileAdBrowserActivity> controller;
	private MobileAdBrowserActivity activity;
	private ShadowWebView webView;

	@Before
	public void openFromAdClick() {
		app = RuntimeEnvironment.getApplication();
		AdContainerView ad = new AdContainerView(app);
		ad.workerHandler.getLooper().quit();
		ad.openInAdBrowser(URL);
		Intent intent = shadowOf(app).getNextStartedActivity();

		controller = Robolectric.buildActivity(MobileAdBrowserActivity.class, intent).setup();
		activity = controller.get();
		webView = shadowOf(activity.webView);
	}

	private ViewGroup buttonBar() {
		return (ViewGroup) ((ViewGroup) activity.webView.getParent()).getChildAt(2);
	}

	private static int leftMargin(View view) {
		return ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin;
	}

	// The colour at the middle of the icon that a button shows.
	private static int iconColour(ImageView button) {
		Bitmap icon = ((BitmapDrawable) button.getDrawable()).getBitmap();
		return icon.getPixel(2, icon.getHeight() / 2);
	}

	@Test
	public void opensTheUrlWithProgressAndTheBottomBar() {
		assertEquals(URL, webView.getLastLoadedUrl());

		webView.getWebChromeClient().onProgressChanged(activity.webView, 40);
		assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
		assertEquals(40, activity.progressBar.getProgress());
		webView.getWebChromeClient().onProgressChanged(activity.webView, 100);
		assertEquals(View.GONE, activity.progressBar.getVisibility());

		ViewGroup bar = buttonBar();
		assertEquals(6, bar.getChildCount());
		assertSame(activity.backButton, bar.getChildAt(0));
		assertSame(activity.forwardButton, bar.getChildAt(1));
		assertSame(activity.reloadButton, bar.getChildAt(2));
		for (int i = 0; i < bar.getChildCount(); i++) {
			ImageView item = (ImageView) bar.getChildAt(i);
			assertTrue("item " + i + " shows its image", item.getDrawable() != null);
		}
		// At density 1 on a 320 px wide display the buttons keep 61 px, and the margins are
		// 1 px for back and 3 px for each middle button.
		assertEquals(61, bar.getChildAt(0).getLayoutParams().width);
		assertEquals(1, leftMargin(activity.backButton));
		assertEquals(3, leftMargin(activity.forwardButton));
		assertEquals(4, bar.getChildAt(4).getLayoutParams().width);
	}

	@Test
	public void navigationButtonsActOnTheWebViewAndFollowItsHistory() {
		int backColour = iconColour(activity.backButton);
		webView.getWebViewClient().onPageStarted(activity.webView, URL, null);
		assertFalse(activity.reloadButton.isEnabled());

		webView.getWebViewClient().onPageFinished(activity.webView, URL);
		assertTrue(activity.reloadButton.isEnabled());
		assertFalse(activity.backButton.isEnabled());
		assertFalse(activity.forwardButton.isEnabled());
		assertNotEquals("disabled icon", backColour, iconColour(activity.backButton));

		webView.pushEntryToHistory(URL);
		webView.pushEntryToHistory(URL + "/next");
		webView.getWebViewClient().onPageFinished(activity.webView, URL + "/next");
		assertTrue(activity.backButton.isEnabled());
		assertEquals(backColour, iconColour(activity.backButton));

		activity.backButton.performClick();
		assertEquals(1, webView.getGoBackInvocations());
		webView.getWebViewClient().onPageFinished(activity.webView, URL);
		assertTrue(activity.forwardButton.isEnabled());
		activity.forwardButton.performClick();
		assertEquals(1, webView.getGoForwardInvocations());
		activity.reloadButton.performClick();
		assertEquals(1, webView.getReloadInvocations());
	}

	@Test
	public void menuCopiesOpensAndReloads() {
		ImageView menu = (ImageView) buttonBar().getChildAt(3);
		menu.performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertSame(activity.dialog, dialog);
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList(activity.menuLabels), Arrays.asList(shadowOf(dialog).getItems()));

		shadowOf(dialog).clickOnItem(0);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		menu.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(URL, view.getDataString());

		menu.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(1, webView.getReloadInvocations());
	}

	@Test
	public void closeFinishes() {
		buttonBar().getChildAt(5).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyWalksHistoryThenLeaves() {
		webView.setCanGoBack(true);
		pressBack();
		assertEquals(1, webView.getGoBackInvocations());
		assertFalse(activity.isFinishing());

		webView.setCanGoBack(false);
		pressBack();
		assertTrue(activity.isFinishing());
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void configurationChangeRemarginsTheBar() {
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(app.getResources().getConfiguration());

		assertSame(activity, controller.get());
		// 470 px wide: scale 470 / 320, buttons 90 px against 61, a diff of 29, so back gets
		// 1 + 14 and each middle button 4 + 29.
		assertEquals(15, leftMargin(activity.backButton));
		assertEquals(33, leftMargin(activity.forwardButton));
		assertEquals(61, activity.backButton.getLayoutParams().width);
	}

	@Test
	public void destroyBlanksAndDestroysTheWebView() {
		controller.pause().stop().destroy();

		assertEquals("about:blank", webView.getLastLoadedUrl());
		assertTrue(webView.wasDestroyCalled());
	}
}
