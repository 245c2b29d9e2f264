package com.melteren.mobilead.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;

import com.melteren.mobilead.script.MobileAdScript;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowAlertDialog;

// The banner's jobs, each through MobileAdView as an app calls it, with the ad script's stand-in
// answering for the ad service.
@RunWith(RobolectricTestRunner.class)
public class MobileAdViewTest {
	private Activity activity;
	private Application app;
	private final List<Integer> heard = new ArrayList<Integer>();

	@Before
	public void freshCore() {
		MobileAdView.adCore = null;
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopWorker() {
		if (MobileAdView.adCore != null) {
			MobileAdView.adCore.workerHandler.getLooper().quit();
		}
	}

	// A banner with a channel and a listener, shown in the Activity.
	private MobileAdView placeBanner() {
		MobileAdView view = new MobileAdView(activity);
		view.setChannelID("channel-1");
		view.setListener(heard::add);
		activity.setContentView(view);
		settle();
		return view;
	}

	// A banner that has started and loaded the request page into the hidden WebView.
	private MobileAdView requestingBanner() {
		MobileAdView view = placeBanner();
		view.start();
		settle();
		return view;
	}

	private static AdContainerView core() {
		return MobileAdView.adCore;
	}

	// Runs what the worker thread and the main thread have queued, until both are idle.
	private static void settle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(core().workerHandler.getLooper()).idle();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Lets time pass, then runs what fell due.
	private static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	// What the ad service's script sends with sendToApp from the page.
	private static void answer(String key, String query) {
		MobileAdScript.sendToApp(core().hiddenWebView, key, query);
		settle();
	}

	// The worker thread's next scheduled task is due in about millis: the main looper's idle
	// lets a few frames' time pass after a view changes.
	private static void assertNextRefreshIn(long millis) {
		Duration next = shadowOf(core().workerHandler.getLooper()).getNextScheduledTaskTime();
		assertEquals(millis, next.toMillis() - SystemClock.uptimeMillis(), 100);
	}

	private static String pageOf(WebView webView) {
		return shadowOf(webView).getLastLoadData() == null ? null : shadowOf(webView).getLastLoadData().data;
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	// Job 1: placing the banner

	@Test
	public void placesBannerFromLayoutAttributes() {
		int layout = activity.getResources().getIdentifier("banner", "layout", activity.getPackageName());
		MobileAdView view = (MobileAdView) LayoutInflater.from(activity).inflate(layout, null);

		assertEquals("layout-channel", view.getChannelID());
		assertTrue(view.isTest());
		assertSame(view, core().getParent());
	}

	@Test
	public void initRefusesWithoutNetworkPermissions() {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
				new String[] { Manifest.permission.INTERNET };
		try {
			new MobileAdView(activity);
			fail("no SecurityException without ACCESS_NETWORK_STATE");
		} catch (SecurityException expected) {
			assertEquals("Permission is not set", expected.getMessage());
		}
	}

	@Test
	public void sharedCoreMovesToTheViewThatInitialisesOrShows() {
		MobileAdView first = new MobileAdView(activity);
		AdContainerView shared = core();
		MobileAdView second = new MobileAdView(activity);

		assertSame(shared, core());
		assertSame(second, core().getParent());
		assertEquals(0, first.getChildCount());

		first.dispatchWindowVisibilityChanged(View.VISIBLE);
		assertSame(first, core().getParent());
		assertEquals(0, second.getChildCount());
	}

	@Test
	public void tooNarrowRoomReportsInvalidRegion() {
		MobileAdView view = placeBanner();
		float density = activity.getResources().getDisplayMetrics().density;

		view.measure(MeasureSpec.makeMeasureSpec((int) (300 * density), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		assertEquals((int) (50 * density), view.getMeasuredHeight());
		assertEquals(View.VISIBLE, core().errorText.getVisibility());
		assertEquals("4", core().errorText.getText().toString());
		assertEquals(MobileAdView.ERROR_INVALID_REGION, (int) heard.get(heard.size() - 1));
		view.start();
		settle();
		assertNull("no request from an invalid region", pageOf(core().hiddenWebView));
	}

	@Test
	public void unspecifiedOrZeroRoomCountsAsFullBanner() {
		MobileAdView view = placeBanner();
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertTrue(heard.isEmpty());

		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(10, MeasureSpec.AT_MOST));
		assertEquals(MobileAdView.ERROR_INVALID_REGION, (int) heard.get(0));
	}

	// Job 2: requesting an ad

	@Test
	public void startLoadsTheRequestPage() {
		MobileAdView view = placeBanner();
		view.setTest(true);
		view.addInfo("category", "news");
		view.addInfo("query", "say \"hi\"</script>");

		view.start();
		settle();

		String page = pageOf(core().hiddenWebView);
		assertNotNull(page);
		assertTrue(page, page.contains("cid:\"channel-1\","));
		assertTrue(page, page.contains("test:true,"));
		assertTrue(page, page.contains("os:\"Android\","));
		assertTrue(page, page.contains("pkg:\"" + app.getPackageName() + "\","));
		assertTrue(page, page.contains("category:\"news\","));
		assertTrue(page, page.contains("query:\"say\\u0020\\u0022hi\\u0022\\u003c/script\\u003e\","));
		assertTrue(page, page.contains("src=\"https://cdn.adsdk.example/mobilejs/mobilead_sdk_min.js\""));
		assertTrue(page, page.contains("sendToApp: function(key, value) { prompt(key, value); }"));
		assertEquals(View.GONE, core().hiddenWebView.getVisibility());
	}

	@Test
	public void addInfoRefusesUnknownTargetingKey() {
		MobileAdView view = placeBanner();
		try {
			view.addInfo("age", "30");
			fail("no IllegalArgumentException for key age");
		} catch (IllegalArgumentException expected) {
		}
	}

	// Job 3: the ad service's answers

	@Test
	public void refreshAnswerShowsTheAdAndRefreshesAfterTheInterval() {
		MobileAdView view = requestingBanner();
		WebView loaded = core().hiddenWebView;

		answer("refresh", "?ret=0&interval=45000");

		assertSame(loaded, core().visibleWebView);
		assertEquals(View.VISIBLE, loaded.getVisibility());
		assertEquals(View.GONE, core().hiddenWebView.getVisibility());
		assertEquals(MobileAdView.ERROR_SUCCESS, (int) heard.get(0));
		assertTrue(view.isAdAvailable());
		assertNextRefreshIn(45000);

		advance(45000);
		assertNotNull("the next request", pageOf(core().hiddenWebView));
	}

	@Test
	public void refreshIntervalIsAtLeastThirtySeconds() {
		requestingBanner();
		answer("refresh", "?ret=0&interval=5000");
		assertNextRefreshIn(30000);
	}

	@Test
	public void noAdsAndApprovalAnswersShowTheAdAndRetryAfterTwentySeconds() {
		MobileAdView view = requestingBanner();
		WebView loaded = core().hiddenWebView;

		answer("refresh", "?ret=103&interval=60000");
		assertSame(loaded, core().visibleWebView);
		assertFalse(view.isAdAvailable());
		assertNextRefreshIn(20000);

		answer("refresh", "?ret=104&interval=60000");
		assertTrue(view.isAdAvailable());
		assertEquals(MobileAdView.ERROR_WAIT_FOR_APPROVAL, (int) heard.get(1));
	}

	@Test
	public void errorAnswerShowsItsCodeOverTheDefaultBanner() {
		MobileAdView view = requestingBanner();

		answer("refresh", "?ret=106&interval=60000");

		assertEquals(View.VISIBLE, core().backgroundImage.getVisibility());
		assertNotNull(core().backgroundImage.getDrawable());
		assertEquals("106", core().errorText.getText().toString());
		assertEquals(View.GONE, core().visibleWebView.getVisibility());
		assertEquals(MobileAdView.ERROR_INVALID_CHANNEL, (int) heard.get(0));
		assertFalse(view.isAdAvailable());
		assertNextRefreshIn(20000);
	}

	@Test
	public void checkAndClickAnswersLoadTheLandingPage() {
		requestingBanner();

		answer("check", "?type=1&report=http%3A%2F%2Fr&report_dn=http%3A%2F%2Frd"
				+ "&landing=http%3A%2F%2Fland.example%2Fcheck&download=http%3A%2F%2Fdl");
		assertEquals("http://land.example/check", shadowOf(core().hiddenWebView).getLastLoadedUrl());

		answer("click", "?type=2&landing=http%3A%2F%2Fland.example%2Fclick");
		assertEquals("http://land.example/click", shadowOf(core().hiddenWebView).getLastLoadedUrl());
		assertEquals(ClickType.CALL, core().adType);
	}

	@Test
	public void malformedAnswersAreIgnored() {
		requestingBanner();

		answer("REFRESH", "?ret=0&interval=30000");
		answer("refresh", "?ret=ok&interval=30000");
		answer("click", "?type=9&landing=http%3A%2F%2Fland.example");

		assertTrue(heard.isEmpty());
		assertNull(shadowOf(core().hiddenWebView).getLastLoadedUrl());
	}

	// Job 4: failures

	@Test
	public void offlineShowsNetworkErrorTellsOnceAndRetriesAfterAMinute() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		requestingBanner();
		assertEquals("3", core().errorText.getText().toString());
		assertEquals(View.VISIBLE, core().backgroundImage.getVisibility());
		assertNextRefreshIn(60000);

		advance(60000);
		assertEquals(List.of(MobileAdView.ERROR_NETWORK), heard);
		assertNull(pageOf(core().hiddenWebView));
	}

	@Test
	public void noAnswerWithinThirtySecondsFailsAndRetriesAfterAMinute() {
		requestingBanner();
		assertNextRefreshIn(30000);

		advance(30000);

		assertEquals(List.of(MobileAdView.ERROR_NETWORK), heard);
		assertEquals("3", core().errorText.getText().toString());
		assertNextRefreshIn(60000);
	}

	@Test
	public void screenOffRetriesAfterThirtySeconds() {
		PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		shadowOf(pm).setIsInteractive(false);

		requestingBanner();

		assertNull(pageOf(core().hiddenWebView));
		assertNextRefreshIn(30000);
	}

	// Job 5: clicks

	// The ad WebView's navigation to url, after an answer that set the ad type.
	private void click(int type, String url) {
		answer("check", "?type=" + type + "&report=http%3A%2F%2Freport.example&report_dn=http%3A%2F%2Freport.example%2Fdn"
				+ "&landing=http%3A%2F%2Fland.example&download=http%3A%2F%2Fdownload.example");
		WebView ad = core().visibleWebView;
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, url));
	}

	@Test
	public void webClickOpensTheInAppBrowser() {
		requestingBanner();

		click(1, "http://shop.example/item");

		Intent intent = nextStarted();
		assertEquals(MobileAdBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://shop.example/item", intent.getStringExtra("URL"));

		click(1, "https://shop.example/secure");
		intent = nextStarted();
		assertEquals(MobileAdBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://shop.example/secure", intent.getStringExtra("URL"));
	}

	@Test
	public void clickRoutingFollowsTheAdType() {
		requestingBanner();

		click(2, "tel:0212345678");
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());

		click(5, "market://details?id=app.example");
		Intent market = nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=app.example", market.getDataString());

		click(1, "mailto:ad@other.example");
		Intent external = nextStarted();
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		assertEquals("mailto:ad@other.example", external.getDataString());

		click(2, "http://not-a-phone.example");
		assertEquals("http://not-a-phone.example", nextStarted().getDataString());
	}

	@Test
	public void callClickWithoutADialerShowsTheTelErrorAlert() {
		requestingBanner();
		shadowOf(app).checkActivities(true);

		click(2, "tel:0212345678");

		assertEquals("TEL ERROR", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void launchAppClickOpensTheAppOrElseTheDownload() {
		requestingBanner();
		Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("app-example://open"));
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = "app.example";
		handler.activityInfo.name = "app.example.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(open, handler);

		click(6, "app-example://open");
		assertEquals("app-example://open", nextStarted().getDataString());
		String report = shadowOf(core().visibleWebView).getLastLoadedUrl();
		assertTrue(report, report.endsWith(".report('http://report.example');"));

		click(6, "other-app://open");
		assertEquals("http://download.example", nextStarted().getDataString());
		report = shadowOf(core().visibleWebView).getLastLoadedUrl();
		assertTrue(report, report.endsWith(".report('http://report.example/dn');"));
	}

	// Job 6: stop and visibility

	@Test
	public void stopEndsAutoRefreshUntilStartedAgain() {
		MobileAdView view = requestingBanner();
		assertTrue(view.isAutoRefresh());

		view.stop();

		assertFalse(view.isAutoRefresh());
		advance(30000);
		assertTrue("no timeout after stop", heard.isEmpty());
		view.dispatchWindowVisibilityChanged(View.VISIBLE);
		settle();
		assertFalse("a user stop is not resumed by showing", view.isAutoRefresh());
	}

	@Test
	public void hiddenWindowStopsAndShowingResumes() {
		MobileAdView view = requestingBanner();

		view.dispatchWindowVisibilityChanged(View.GONE);
		advance(30000);
		assertTrue("no timeout while hidden", heard.isEmpty());

		view.setChannelID("channel-2");
		view.dispatchWindowVisibilityChanged(View.VISIBLE);
		settle();
		assertTrue(pageOf(core().hiddenWebView).contains("cid:\"channel-2\","));
	}

	@Test
	public void destroyDetachesTheCoreUntilAViewShowsAgain() {
		MobileAdView older = placeBanner();
		MobileAdView view = new MobileAdView(activity);

		view.destroy();

		assertEquals(0, view.getChildCount());
		assertNull(core().getParent());
		older.dispatchWindowVisibilityChanged(View.VISIBLE);
		assertSame(older, core().getParent());
	}

	// Job 7: settings handed to the core

	@Test
	public void settingsReachTheCore() {
		MobileAdView view = requestingBanner();

		view.setThreadPriority(7);
		view.setWebViewRenderPriority(RenderPriority.HIGH);
		view.useAnimation(true);

		assertEquals(7, core().workerHandler.getLooper().getThread().getPriority());
		assertEquals(RenderPriority.HIGH, ((RoboWebSettings) core().visibleWebView.getSettings()).getRenderPriority());
		assertEquals(RenderPriority.HIGH, ((RoboWebSettings) core().hiddenWebView.getSettings()).getRenderPriority());
		WebView loaded = core().hiddenWebView;
		answer("refresh", "?ret=0&interval=30000");
		assertFalse("fade-in", shadowOf(loaded).getAnimations().isEmpty());
	}

	// The lookups that the answers rest on

	@Test
	public void clickTypeAndPromptStateLookups() {
		assertEquals(ClickType.DOWNLOAD_ANDROID_APP, ClickType.fromCode(5));
		assertEquals(PromptState.REFRESH, PromptState.fromLabel("refresh"));
		try {
			ClickType.fromCode(7);
			fail("code 7");
		} catch (IllegalArgumentException expected) {
		}
		try {
			PromptState.fromLabel("Refresh");
			fail("label Refresh");
		} catch (IllegalArgumentException expected) {
		}
	}
}
