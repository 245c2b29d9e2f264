/*
 * Hosts a banner ad in a RelativeLayout: it builds an HTML page around a remote script, loads it
 * into one of two stacked WebViews, and reacts to messages the page sends back. Requests, timeouts
 * and refresh timers run on a private HandlerThread through workerHandler. requestAd and
 * handleCallback hand their view work to mainHandler as posted tasks. handleCallback records
 * result codes and URLs in shared fields, schedules the next request and posts tasks that swap
 * pages, show errors or open links. The state field moves between INIT, REQUEST, RUNNING, STOP and
 * USERSTOP, and it decides which start and stop calls take effect.
 */
package com.melteren.mobilead.sdk;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdContainerView extends RelativeLayout {

	private boolean enabled = false;
	
	//Handler info
	Handler mainHandler = null;
	/**
	 * Runs on updateThread, so requests, timeouts and refreshes execute one at a time, in posting
	 * order, off the UI thread.
	 */
	Handler workerHandler = null;
	/**
	 * The single pending worker task that can be cancelled, either a refresh or a request timeout;
	 * every assignment is preceded by a cancel, so at most one tracked task is pending.
	 */
	private Runnable scheduledTask = null;
	private HandlerThread updateThread = null;
	
	//Listener info
	MobileAdListener listener = null;

	//View info
	WebView visibleWebView;
	/**
	 * Receives the next landing page in the background; swapWebViews exchanges it with
	 * visibleWebView, so the two references always name different views.
	 */
	WebView hiddenWebView;
	private WebView firstWebView = null;
	private WebView secondWebView = null;
	private UrlOverrideWebViewClient webViewClient = null;
	private AdWebChromeClient chromeClient = null;
	ImageView backgroundImage =  null;//using error
	TextView errorText = null;

	//Ad Data Info
	AdData adData =null;
	
	//RenderPriority(inner used)
	private RenderPriority renderPriority;
	private int threadPriority;
	
	//Animation info
	boolean fadeEnabled = false;
	
	private AdState state;

	//Targeting Key Data
	private static String[] targetingKeys = {
		"query", "gender", "birth", "category", "geo", "location"
	};
	
	//Context define
	Context context = null;

	private boolean autoRefresh = false;
	private int refreshInterval = 0;
	/**
	 * Milliseconds until the next request is due, counted from lastRequestTime; stopAutoRefresh
	 * and requestAd subtract elapsed time and clamp at 0.
	 */
	int refreshDelay = 0;
	/**
	 * 0 until the first parsed REFRESH response, which makes requestAd fetch at once instead of
	 * deferring.
	 */
	private long lastRequestTime = 0;
	/**
	 * Cleared after one offline report to the listener so repeated offline retries stay quiet, and
	 * set again once a request goes out on a live network.
	 */
	private boolean offlineNotified = true;

	Drawable backgroundDrawable = null;
	Bitmap backgroundBitmap = null;
	
	//Region Valid
	private boolean regionValid = true;
	
	//CallbackUrl info
	int resultCode;
	String adHtml;
	String actionName;
	String actionUri;
	/**
	 * These URLs start empty and are replaced by CHECK or CLICK messages in handleCallback; tasks
	 * posted to mainHandler, such as LoadLandingTask, read them later.
	 */
	String reportUrl;
	String reportDownUrl;
	String downloadUrl;
	String landingUrl;
	ClickType adType;
	private String sdkScriptUrl = "https://cdn.adsdk.example/mobilejs/mobilead_sdk_min.js";

	/**
	 * renderPriority and both WebView clients must exist before configureWebView applies them.
	 * Children added later draw above earlier ones, so the WebViews cover the image and error
	 * text. Handler() binds mainHandler to the calling thread's looper, so the view must be built
	 * on a looper thread. InitTask is posted first, so it fills deviceInfo before any later
	 * workerHandler task runs.
	 */
	public AdContainerView(Context context) {
		super(context, null, 0);
		this.context = context;
		
		listener = null;
		regionValid = true;
		adData = new AdData(this);
		adData.targetParams = new HashMap<String, String>();
		fadeEnabled = false;
		adType = ClickType.WEB;
		reportUrl = "";
		reportDownUrl = "";
		downloadUrl = "";
		landingUrl = "";
		renderPriority = RenderPriority.LOW;
		threadPriority = 4;
		CookieSyncManager.createInstance(this.context);
		updateThread = new HandlerThread("Ad Update Handler Thread");
		updateThread.setPriority(threadPriority);
		updateThread.start();
		mainHandler = new Handler();
		workerHandler = new Handler(updateThread.getLooper());
		backgroundImage = new ImageView(this.context);
		backgroundImage.setVisibility(GONE);
		backgroundImage.setScaleType(ScaleType.FIT_CENTER);
		errorText = new TextView(this.context);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		errorText.setGravity(Gravity.LEFT);
		errorText.setTextColor(0xffb0b0b0);
		errorText.setVisibility(GONE);
		webViewClient = new UrlOverrideWebViewClient(this);
		chromeClient = new AdWebChromeClient(this);
		firstWebView = new WebView(this.context);
		configureWebView(firstWebView);
		secondWebView = new WebView(this.context);
		configureWebView(secondWebView);
		addView(backgroundImage);
		addView(errorText);
		addView(firstWebView);
		addView(secondWebView);
		visibleWebView = firstWebView;
		hiddenWebView = secondWebView;
		workerHandler.post(new InitTask(this));
		this.state = AdState.INIT;
	}
	
	//MobileAdListener로 수신하는 등록
	public final void setListener(MobileAdListener listener){
		this.listener = listener;
	}

	//Publisher Id를 설정
	public final void setClientId(String clientId) {
		adData.clientId = clientId;
	}
	
	//Publisher Id를 반환
	public final String getClientId() {
		return adData.clientId;
	}
		
	//TEST Mode를 등록 
	public final void setTestMode(boolean testMode) {
		adData.testMode = testMode;
	}
	
	//TEST Mode를 반환
	public final boolean isTestMode() {
		return adData.testMode;
	}
	
	//타겟팅 데이터를 등록
	public final void setTargetParam(String name, String value) {
		// Only the six names in targetingKeys are accepted; any other name, null included, throws
		// IllegalArgumentException. A repeated name replaces the earlier value.
		boolean isTargetingKey = false;

		for (String key: targetingKeys) {
			if (key.equals(name)) {
				isTargetingKey = true;
				break;
			}
		}

		if (!isTargetingKey) {
			throw new IllegalArgumentException();
		}

		adData.targetParams.put(name, value);
	}
	
	//자동호출을 시작
	public final void startAutoRefresh(boolean isAutoStart) {
		// autoRefresh is set even when nothing else happens. An automatic start resumes only from
		// STOP; a user start acts from INIT, STOP or USERSTOP. In REQUEST or RUNNING both do
		// nothing, so a second request loop is not started.
		autoRefresh = true;
		if (isAutoStart) {
			//자동시작함수
			if (state == AdState.STOP) {
				if (MobileAdView.DEBUG)
					Log.d("MOBILEAD_SDK", "Autostart Called");
				workerHandler.post(new AutoStartRunnable(this, isAutoStart));
			}
		} else {
			if (state == AdState.INIT || state == AdState.STOP
					|| state == AdState.USERSTOP) {
				Log.d("MOBILEAD_SDK", "MobileAd AutoRefresh Start.");
				workerHandler.post(new UserStartRunnable(this, isAutoStart));
			}
		}		
	}

	// Stops the periodic refresh.
	// With allowResume the state becomes STOP and an automatic
	// start may resume it; otherwise it stays stopped until
	// startAutoRefresh(false) is called
	public synchronized final void stopAutoRefresh(boolean allowResume) {
		// Only REQUEST or RUNNING drops to STOP; a USERSTOP is never downgraded here, so only
		// startAutoRefresh(false) ends it.
		if (allowResume) {
			if (state == AdState.RUNNING || state == AdState.REQUEST) {
				if (MobileAdView.DEBUG)
					Log.d("MOBILEAD_SDK", "AutoStop Called");
				state = AdState.STOP;
				cancelScheduledRefresh();
			}
		} else {
			Log.d("MOBILEAD_SDK", "MobileAd AutoRefresh Stop.");
			cancelScheduledRefresh();
			state = AdState.USERSTOP;
		}

		// Keeps the unused part of the wait: refreshDelay 30000 with 12000 ms since
		// lastRequestTime leaves 18000, and a wait already passed clamps to 0.
		if (autoRefresh) {
			long current = System.currentTimeMillis();
			int delta = (int) (current - lastRequestTime);
			refreshDelay -= delta;
			if (refreshDelay < 0) {
				refreshDelay = 0;
			}
		}

		autoRefresh = false;
	}
	
	//등장 에니메이션 설정
	public final void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}
	
	//마지막 요청의 성공 여부
	public final boolean isRequestSucceeded() {
		return resultCode == MobileAdView.ERROR_SUCCESS || resultCode == MobileAdView.ERROR_WAIT_FOR_APPROVAL;
	}
	
	//현재 액티브 상태인가?
	public final boolean isActive() {
		return !(state == AdState.USERSTOP || state == AdState.INIT);
	}
	
	//광고폭을 설정
	public final void setAdWidth(int width) {
		adData.adWidth = width;		
	}
	
	//광고 높이를 설정
	public final void setAdHeight(int height) {
		adData.adHeight = height;
	}
	
	//광고 폭을 반환
	public final int getAdWidth() {
		return adData.adWidth;
	}
	
	//광고 높이를 반환
	public final int getAdHeight() {
		return adData.adHeight;
	}
	
	public final void setValidRegion(boolean enable) {
		// An invalid region shows the error and tells the listener at once; requestAd then does
		// nothing and schedules no retry until this is set true again.
		regionValid = enable;
		if (!regionValid) {
			showError(MobileAdView.ERROR_INVALID_REGION);
			Log.d("MOBILEAD_SDK", "onReceive(ERROR_INVALID_REGION)");
			if (listener != null) {
				listener.onReceive(MobileAdView.ERROR_INVALID_REGION);
			}
		}
	}
	
	//핸들러 스레드 우선도 설정
	public final void setThreadPriority(int priority) {
		// Thread.setPriority rejects values outside 1 to 10; the catch restores the old priority
		// and leaves threadPriority unchanged.
		int temp = updateThread.getPriority();
		try {
			updateThread.setPriority(priority);
			threadPriority = priority;
		} catch(Exception e) {
			updateThread.setPriority(temp);
			e.printStackTrace();
		}
	}
	
	//핸들러 쓰레드 우선도를 반환
	public final int getThreadPriority() {
		return threadPriority;
	}
	
	// Applies the render priority to both WebViews (LOW when null),
	// restoring the previous one on failure
	public final void setRenderPriority(RenderPriority priority) {
		RenderPriority temp = renderPriority;
		if (priority != null) {
			renderPriority = priority;
		} else {
			renderPriority = RenderPriority.LOW;
		}
		try {
			firstWebView.getSettings().setRenderPriority(renderPriority);
			secondWebView.getSettings().setRenderPriority(renderPriority);
		} catch(Exception e) {
			firstWebView.getSettings().setRenderPriority(temp);
			secondWebView.getSettings().setRenderPriority(temp);
			e.printStackTrace();
		}
	}
	
	public final RenderPriority getRenderPriority() {
		return renderPriority;
	}

	// Lays out contained views in individual Layout places
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Ignores the bounds passed in and sizes all four children from adData. The error text
		// gets a bottom strip: adHeight 50 with a 15 px text size gives a top of 50 - 15 - 5 = 30.
		int textSize = (int) errorText.getTextSize();
		backgroundImage.layout(0, 0, adData.adWidth, adData.adHeight);
		errorText.layout(0, adData.adHeight - textSize - 5, adData.adWidth, adData.adHeight);
		firstWebView.layout(0, 0, adData.adWidth, adData.adHeight);
		secondWebView.layout(0, 0, adData.adWidth, adData.adHeight);
	}

	// Configures WebView cache, view and client
	private void configureWebView(WebView webView) {
		webView.setOnLongClickListener(new NoOpLongClickListener(this));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setFocusable(false);

		// JavaScript must be on, because buildAdHtml's page runs the ad script and the sendToApp
		// bridge inline.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(renderPriority);
		webView.getSettings().setAppCacheMaxSize(2 * 1024 * 1024);

		webView.setVisibility(View.GONE);

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
	}

	/**
	 * The settings object must keep a trailing comma on every entry and end with the fixed ie
	 * entry, so new keys go before it. The div id appears in the div, in div_id and in
	 * openAppOrDownload's callback path; changing it means changing all three.
	 */
	final String buildAdHtml() {
		StringBuilder buffer = new StringBuilder();
		String lPublisherId = adData.clientId;

		buffer.append("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"ko\" lang=\"ko\"><head>");
		buffer.append("<meta name=\"viewport\" content=\"user-scalable=no, target-densitydpi=medium-dpi\" />");
		buffer.append("<meta name=\"format-detection\" content=\"telephone=no, address=no, email=no\" />");
		buffer.append("<meta http-equiv=\"Pragma\" content=\"no-cache\" /> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
		buffer.append("<style>*{-webkit-touch-callout:none;user-select:none;-webkit-user-select:none;-webkit-user-drag:none;} body{margin:0;padding:0;}</style>");
		buffer.append("<script type=\"text/javascript\" src=\"").append(sdkScriptUrl).append("\" charset=\"UTF-8\"></script>");
		buffer.append("</head> <body>");
		buffer.append("<div id=\"").append("nbp_ad_1234").append("\"></div>");
		buffer.append("<script type=\"text/javascript\" charset=\"UTF-8\">");
		buffer.append("new NBP_MOBILEAD({");
		buffer.append("sdk_ver:\"").append(MobileAdView.MOBILEAD_SDK_VERSION).append("\",");
		buffer.append("div_id:\"").append("nbp_ad_1234").append("\",");

		// cid, os, locale, device and carrier are URL-encoded. If encoding fails, the whole key is
		// omitted rather than written empty. Java always supports UTF-8, so these catches are not
		// expected to run.
		try {
			buffer.append("cid:\"").append(URLEncoder.encode(lPublisherId, "UTF-8")).append("\",");
		} catch (UnsupportedEncodingException uee) {
		}

		buffer.append("test:").append(adData.testMode).append(",");

		// Each page message goes out through JavaScript prompt(key, value), which a
		// WebChromeClient can intercept.
		buffer.append("sendToApp: function(key, value) { prompt(key, value); },");

		try {
			buffer.append("os:\"").append(URLEncoder.encode(adData.deviceInfo.os, "UTF-8")).append("\",");
		} catch (UnsupportedEncodingException uee) {
			// skip
		}

		buffer.append("os_ver:\"").append(adData.deviceInfo.osVersion).append("\",");

		try {
			buffer.append("locale:\"").append(URLEncoder.encode(adData.deviceInfo.locale, "UTF-8")).append("\",");
		} catch (UnsupportedEncodingException uee) {
			// skip
		}

		try {
			buffer.append("device:\"").append(URLEncoder.encode(adData.deviceInfo.device, "UTF-8")).append("\",");
		} catch (UnsupportedEncodingException uee) {
			// skip
		}

		try {
			buffer.append("carrier:\"").append(URLEncoder.encode(adData.deviceInfo.carrier, "UTF-8")).append("\",");
		} catch (UnsupportedEncodingException uee) {
			// skip
		}

		buffer.append("res_w:").append(adData.deviceInfo.width).append(",");
		buffer.append("res_h:").append(adData.deviceInfo.height).append(",");
		buffer.append("pkg:\"").append(adData.deviceInfo.packageName).append("\",");
		buffer.append("pkg_ver:\"").append(adData.deviceInfo.packageVersion).append("\",");
		buffer.append("t_id:\"").append(adData.deviceInfo.targetId).append("\",");

		// Values pass through escapeJsString so user text cannot close the string literal. Keys go
		// in bare because setTargetParam admits only fixed names. Their order follows HashMap
		// iteration, not insertion.
		for (String key: adData.targetParams.keySet()) {
			buffer.append(key).append(":\"").append(escapeJsString(adData.targetParams.get(key))).append("\",");
		}

		buffer.append("ie:\"utf-8\"");
		buffer.append("});");
		buffer.append("</script>");
		buffer.append("</body> </html>");

		return buffer.toString();
	}

	// Cancels any pending task and schedules
	// a refresh after the given delay
	private void scheduleRefresh(int delay) {
		cancelScheduledRefresh();
		scheduledTask = new RefreshTask(this);
		workerHandler.postDelayed(scheduledTask, delay);
	}

	// Shows the error image with the given code
	// instead of the WebViews
	void showError(int errorCode) {
		// The fade and visibility switch run only when the error image is not already showing, so
		// back-to-back errors just replace the code text.
		if (backgroundImage.getVisibility() != View.VISIBLE) {
			if (fadeEnabled) {
				Animation animation = new AlphaAnimation(0, 1);
				animation.setDuration(1000);
				backgroundImage.startAnimation(animation);
			}

			backgroundImage.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.VISIBLE);
			visibleWebView.setVisibility(View.GONE);
			hiddenWebView.setVisibility(View.GONE);
		}

		errorText.setText(String.valueOf(errorCode));
	}

	// Parses the prompt URI query parameters and handles
	// the command as following:
	// CHECK
	// REFRESH
	// CLICK
	private void handleCallback(PromptState action, URI url) {
		// Splits the raw query on '&' and then '=': 'ret=3&interval=60000' gives ret 3 and
		// interval 60000, and a bare 'flag' maps to an empty string. Values stay percent-encoded
		// unless decoded below. A repeated name keeps its last value.
		String query = url.getRawQuery();
		String[] arguments = query.split("&");
		Map<String, String> parameters = new HashMap<String, String>();

		for (String argument: arguments) {
			String[] pair = argument.split("=");
			String value = "";

			if (pair.length > 1) {
				value = pair[1];
			}

			parameters.put(pair[0], value);
		}

		switch (action) {
		case CHECK:
			// Fields are assigned in order, so a parse failure partway leaves the earlier ones
			// already replaced. On success, LoadLandingTask loads landingUrl into hiddenWebView on
			// the main thread, where it stays hidden until swapWebViews.
			try {
				adType = ClickType.fromCode(Integer.valueOf(parameters.get("type")));
				reportUrl = URLDecoder.decode(parameters.get("report"), "UTF-8");
				reportDownUrl = URLDecoder.decode(parameters.get("report_dn"), "UTF-8");
				landingUrl = URLDecoder.decode(parameters.get("landing"), "UTF-8");
				downloadUrl = URLDecoder.decode(parameters.get("download"), "UTF-8");

				mainHandler.post(new LoadLandingTask(this));
				break;
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			} catch (UnsupportedEncodingException uee) {
				uee.printStackTrace();
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}
			break;
		case REFRESH:
			try {
				// Cancelling first removes requestAd's 30-second timeout, since a response has
				// arrived.
				CookieSyncManager.getInstance().sync();
				cancelScheduledRefresh();				

				resultCode = Integer.parseInt(parameters.get("ret"));
				refreshInterval = Integer.parseInt(parameters.get("interval"));

				// There is a 30-second floor on the interval. interval=10000 with a success code
				// gives refreshDelay 30000, while any other code waits 20000.
				if (refreshInterval < 30000) {
					refreshInterval = 30000;
				}

				if (resultCode == MobileAdView.ERROR_SUCCESS) {
					refreshDelay = refreshInterval;
				} else {
					refreshDelay = 20000;
				}

				lastRequestTime = System.currentTimeMillis();

				// Only a view still in REQUEST moves to RUNNING and schedules the next refresh, so
				// a stop that arrived mid-request is not undone. Non-listed codes always schedule
				// a retry.
				if (resultCode == MobileAdView.ERROR_SUCCESS || resultCode == MobileAdView.ERROR_NO_ADS || resultCode == MobileAdView.ERROR_WAIT_FOR_APPROVAL) {
					mainHandler.post(new SwapWebViewsRunnable(this));

					if (state == AdState.REQUEST) {
						state = AdState.RUNNING;
						scheduleRefresh(refreshDelay);
					} else if (state != AdState.STOP && state != AdState.USERSTOP) {

					}
				} else {
					mainHandler.post(new NotifyStateRunnable(this));
					scheduleRefresh(refreshDelay);
				}

				// Notify Listener
				Log.d("MOBILEAD_SDK", "onReceive(" + resultCode + ")");
				// The listener hears every parsed REFRESH result; an unparsable ret or interval
				// skips it silently.
				mainHandler.post(new ListenerNotifyRunnable(this));
				break;
			} catch (NumberFormatException nfe) {
			}
			break;
		case CLICK:
			try {
				// Only type and landing change here, so report and download URLs keep their values
				// from the last CHECK.
				adType = ClickType.fromCode(Integer.valueOf(parameters.get("type")));
				landingUrl = URLDecoder.decode(parameters.get("landing"), "UTF-8");

				mainHandler.post(new LoadUrlRunnable(this));
				break;
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			} catch (UnsupportedEncodingException uee) {
				uee.printStackTrace();
			}
			break;
		}
	}

	synchronized final void requestAd() {
		// With an invalid region nothing is done or rescheduled. With the screen off the state
		// stays as it is and the check repeats in 30 seconds.
		if (regionValid) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (pm.isScreenOn()) {
				state = AdState.REQUEST;

				// After a non-success result with at least 1000 ms still pending, elapsed time is
				// subtracted: refreshDelay 20000 after 15000 ms leaves 5000.
				if (resultCode != MobileAdView.ERROR_SUCCESS && refreshDelay - 1000 >= 0) {
					long current = System.currentTimeMillis();
					int delta = (int) (current - lastRequestTime);
					refreshDelay -= delta;
					if (refreshDelay < 0) {
						refreshDelay = 0;
					}
				}

				// With a response already seen and at least a second of wait left, the fetch is
				// deferred: 5000 remaining schedules a refresh in 5000 ms and restarts the clock.
				// Otherwise the ad is fetched now.
				if (lastRequestTime != 0 && refreshDelay - 1000 >= 0) {
					lastRequestTime = System.currentTimeMillis();
					scheduleRefresh(refreshDelay);
				} else {
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo ni = cm.getActiveNetworkInfo();

					if (ni != null && ni.isConnectedOrConnecting()) {
						if (MobileAdView.DEBUG)
							Log.d("MOBILEAD_SDK", "Request Ad.");
						mainHandler.post(new LoadHtmlRunnable(this));

						// The timeout takes the scheduledTask slot, so the REFRESH handler's
						// cancel removes it when a response comes within 30 seconds.
						int timeout = 30000;
						cancelScheduledRefresh();
						scheduledTask = new RequestTimeoutRunnable(this);
						workerHandler.postDelayed(scheduledTask, timeout);

						offlineNotified = true;
					} else {
						mainHandler.post(new FailureStateRunnable(this));
						// Offline retries come every 60 seconds, and the listener is told only on
						// the first offline attempt in a row.
						scheduleRefresh(60000);

						if (offlineNotified) {
							Log.d("MOBILEAD_SDK", "onReceive(ERROR_NETWORK)-OFFLINE");
							mainHandler.post(new ListenerErrorRunnable(this));
							offlineNotified = false;
						}
					}
				}
			} else {
				scheduleRefresh(30000);
			}
		}
	}

	// Cancels the pending scheduled task
	private void cancelScheduledRefresh() {
		if (scheduledTask != null) {
			workerHandler.removeCallbacks(scheduledTask);
		}
	}

	// Opens the url with an ACTION_VIEW intent
	void openInBrowser(String url) {
		// FLAG_ACTIVITY_NEW_TASK is required because context need not be an Activity. With no
		// handler, startAutoRefresh(true) resumes only from STOP.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			startAutoRefresh(true);
		}
	}

	// Opens the url in the external browser.
	// It is used when the url does not match the ad type
	void openExternalUrl(String url) {
		if (MobileAdView.DEBUG)
			Log.d("MOBILEAD_SDK", "ERROR:Url Type is not Matching(" + adType + ")("+ url + ")");
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			startAutoRefresh(true);
		}
	}

	// Opens the url in MobileAdBrowserActivity,
	// falling back to the external browser
	void openInAdBrowser(String url) {
		try {
			// SINGLE_TOP with CLEAR_TOP reuses an open MobileAdBrowserActivity instead of stacking
			// another; the address travels in the "URL" extra.
			Intent intent = new Intent(context, MobileAdBrowserActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("URL", url);
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			openExternalUrl(url);
		}
	}

	// Opens the dialer with the given tel url
	void dial(String url) {
		Uri uri = Uri.parse(url);
		// ACTION_DIAL only fills in the dialer and places no call. Without a dialer, a dialog is
		// shown and startAutoRefresh(true) is tried.
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);

		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			new AlertDialog.Builder(context).setMessage("TEL ERROR").setPositiveButton("OK", new DismissDialogListener(this)).show();
			startAutoRefresh(true);
		}
	}

	// Opens the url when an activity can handle it,
	// otherwise reports it and opens the download url
	void openAppOrDownload(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		try {
			// MATCH_DEFAULT_ONLY checks for a handler before launching. If one exists, reportUrl
			// is sent through the page callback in visibleWebView and the URL is opened. Otherwise
			// reportDownUrl is sent and downloadUrl opens in the browser.
			List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (activities.size() > 0) {
				String script = "javascript:window.__nbp_mobilead_callback." + "nbp_ad_1234" + ".report('" + escapeJsString(reportUrl) + "');";
				visibleWebView.loadUrl(script);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			}

			String script = "javascript:window.__nbp_mobilead_callback." + "nbp_ad_1234" + ".report('" + escapeJsString(reportDownUrl) + "');";
			visibleWebView.loadUrl(script);
			openInBrowser(downloadUrl);
		} catch (ActivityNotFoundException anfe) {
			startAutoRefresh(true);
			anfe.printStackTrace();
		}
	}

	// Writes the value for use inside a quoted JavaScript string,
	// using \\uXXXX escapes for characters outside a plain URL set
	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| "-_.:/?&=".indexOf(c) >= 0) {
				out.append(c);
			} else {
				out.append(String.format("\\u%04x", (int) c));
			}
		}
		return out.toString();
	}

	// Handles the prompt stored in actionName and actionUri
	synchronized void handlePendingPrompt() {
		// Synchronized with requestAd and stopAutoRefresh, so handling a message cannot interleave
		// with a request or stop. An IllegalArgumentException or malformed actionUri is logged and
		// the message dropped.
		try {
			handleCallback(PromptState.fromLabel(actionName), new URI(actionUri));
		} catch (IllegalArgumentException iae) {
			Log.d("MOBILEAD_SDK", iae.getMessage());
		} catch (URISyntaxException urise) {
			Log.d("MOBILEAD_SDK", urise.getMessage());
		}
	}

	void resumeRequest(boolean isAutoStart) {
		requestAd();
	}

	// Shows the default background image
	void showBackgroundImage() {
		// Shows InitTask's decoded bitmap over its drawable, with the error text holding whatever
		// code showError last wrote.
		backgroundImage.setBackgroundDrawable(backgroundDrawable);
		backgroundImage.setImageBitmap(backgroundBitmap);
		backgroundImage.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.VISIBLE);
	}

	// Notifies the failure and retries after a minute
	synchronized void notifyFailureAndRetry() {
		mainHandler.post(new HideAdTask(this));
		scheduleRefresh(60000);
	}

	void resetRefreshDelay(int delay) {
		refreshDelay = 0;
	}

	// Brings the loaded WebView to the front and hides the other views
	void swapWebViews() {
		// The hidden view, which CHECK loaded, becomes visible, and the old one becomes the next
		// load target. The error image and text are hidden, undoing showError.
		WebView current = visibleWebView;
		visibleWebView = hiddenWebView;
		hiddenWebView = current;

		if (fadeEnabled) {
			Animation animation = new AlphaAnimation(0, 1);
			animation.setDuration(1000);
			visibleWebView.startAnimation(animation);
		}

		visibleWebView.setVisibility(View.VISIBLE);
		hiddenWebView.setVisibility(View.GONE);
		backgroundImage.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
	}
}
