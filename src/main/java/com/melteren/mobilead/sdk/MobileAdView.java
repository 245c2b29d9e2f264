/*
 * Every instance shares one AdContainerView through the static adCore, which moves between views
 * as they are built or become visible. Construction checks the network permissions, creates adCore
 * once, takes it out of any earlier parent, and copies the optional channel_id and test layout
 * attributes into it. Most public methods forward straight to adCore. Window visibility starts and
 * stops its auto refresh and this view's AdController. Measuring fixes a 320 by 50 dp banner and
 * tells adCore whether the space it was offered is big enough.
 */
package com.melteren.mobilead.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

public final class MobileAdView extends RelativeLayout {
        /**
         * Result codes passed to MobileAdListener.onReceive; the failure runnables in this package
         * send ERROR_NETWORK.
         */
        public static final int ERROR_SUCCESS = 0;
        public static final int ERROR_AD_LOAD = 1;
        public static final int ERROR_INVALID_PARAMETER = 2;
        public static final int ERROR_NETWORK = 3;
        public static final int ERROR_INVALID_REGION = 4;
        public static final int ERROR_INVALID_STATE = 5;
        public static final int ERROR_INTERNAL = 101;
        public static final int ERROR_INVALID_REQUEST = 102;
        public static final int ERROR_NO_ADS = 103;
        public static final int ERROR_WAIT_FOR_APPROVAL = 104;
        public static final int ERROR_INVALID_MEDIA = 105;
        public static final int ERROR_INVALID_CHANNEL = 106;
        public static final int ERROR_UNKNOWN = -1;
	public static final String MOBILEAD_SDK_VERSION = "1.2.2";
	/**
	 * Gates the extra Log.d output in onMeasure and in URL overriding; it is static, so it applies
	 * to every view at once.
	 */
	public static boolean DEBUG = false;

	Context context = null;
	private MobileAdListener listener = null;
	private AdController adController;
	/**
	 * Built once in init from the application context and shared by all instances; nothing here
	 * sets it back to null.
	 */
	static AdContainerView adCore = null;
	/**
	 * Banner size in pixels, recomputed on every onMeasure as 320 dp by 50 dp.
	 */
	private int maxWidth = 0;
	private int maxHeight = 0;

	public MobileAdView(Context context) {
		this(context, null, 0);
	}

	public MobileAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MobileAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		String channelID = "";
		boolean isTest = false;
		boolean hasChannelID = false;
		boolean hasTest = false;
		
		// Only attributes named channel_id and test are read; if both are absent, adCore keeps
		// whatever settings it already had.
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				String key = attrs.getAttributeName(i);
	
				if (key.equals("channel_id")) {
					channelID = attrs.getAttributeValue(i);
					hasChannelID = true;
				}
	
				if (key.equals("test")) {
					isTest = attrs.getAttributeBooleanValue(i, false);
					hasTest = true;
				}
			}
		}
		
		// Every branch calls init first, because adCore can still be null until init creates it;
		// values are pushed only when the layout supplied them.
		if(hasChannelID && hasTest) {
			this.init(context);
			adCore.setClientId(channelID);
			adCore.setTestMode(isTest);
		} else if(hasChannelID) {
			this.init(context);
			adCore.setClientId(channelID);
		} else if(hasTest) {
			this.init(context);
			adCore.setTestMode(isTest);
		} else {
			this.init(context);
		}
	}

	/**
	 * 광고 수신 결과를 전달받을 Listener를 설정합니다.
	 */
	public final void setListener(MobileAdListener listener) {
		// Kept here so that destroy can tell whether adCore still carries this view's listener.
		this.listener = listener;
		adCore.setListener(listener);
	}
	
	/**
	 * 광고 요청에 사용할 채널 ID를 설정합니다.
	 * @param channelID
	 */
	public final void setChannelID(String channelID) {
		adCore.setClientId(channelID);
	}
	
	public final String getChannelID() {
		return adCore.getClientId();
	}
	
	public final void setTest(boolean isTest) {
		adCore.setTestMode(isTest);
	}
	
	public final boolean isTest() {
		return adCore.isTestMode();
	}
	
	public final void addInfo(String key, String value) {
		adCore.setTargetParam(key, value);
	}

	public final void start() {
		// Passes false, while onWindowVisibilityChanged passes true for the same call.
		adCore.startAutoRefresh(false);
	}
	
	public final void stop() {
		adCore.stopAutoRefresh(false);
	}

	/**
	 * Detaches adCore and drops the listener this view set; the static field keeps adCore for the
	 * next view.
	 */
	public final void destroy() {
		if (adCore.listener == listener)
			adCore.setListener(null);
		// Removing the children takes adCore out of this layout, so the next view to init or
		// become visible finds it with no parent.
		this.removeAllViews();
		adController.deactivate();
	}

	public final boolean isAutoRefresh() {
		return adCore.isActive();
	}

	public final void setThreadPriority(int prio) {
		adCore.setThreadPriority(prio);
	}

	public final int getThreadPriority() {
		return adCore.getThreadPriority();
	}

	/**
	 * 광고 WebView의 렌더링 Priority를 설정합니다.
	 * @param priority
	 */
	public final void setWebViewRenderPriority(WebSettings.RenderPriority priority) {
		adCore.setRenderPriority(priority);
	}
	
	public final WebSettings.RenderPriority getWebViewRenderPriority() {
		return adCore.getRenderPriority();
	}
	
	public final void useAnimation(boolean isUseAnim) {
		adCore.setFadeEnabled(isUseAnim);
	}
	
	public final boolean isAdAvailable() {
		return adCore.isRequestSucceeded();
	}

	private void init(Context context) {
		this.context = context;
		// Both INTERNET and ACCESS_NETWORK_STATE must be granted, or construction ends in a
		// SecurityException before adCore is touched.
		int result = this.context.getPackageManager().checkPermission(
				"android.permission.INTERNET", this.context.getPackageName());

		if (result != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Permission is not set");
		}

		result = this.context.getPackageManager().checkPermission(
				"android.permission.ACCESS_NETWORK_STATE",
				this.context.getPackageName());

		if (result != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Permission is not set");
		}

		// The class lock stops two views built on different threads from each creating an adCore;
		// it uses the application context because it outlives any one view.
		synchronized (MobileAdView.class) {
			if (adCore == null) {
				adCore = new AdContainerView(context.getApplicationContext());
			}
		}
		
		// A View can have only one parent, so the previous owner's layout is cleared before adCore
		// is added here.
		if (adCore.getParent() != null) {
			RelativeLayout rl = (RelativeLayout)adCore.getParent();	
			rl.removeAllViews();
		}
			
		super.addView(adCore);
        this.adController = new AdController(this);
	}

	protected final void onWindowVisibilityChanged(int visibility) {
		// View 가 현재 사용자에게 보여 지고 있지 않는다면 광고 중지
		super.onWindowVisibilityChanged(visibility);

		// On becoming visible, the view takes adCore back if another view holds it, then restarts
		// refresh and activates the controller.
		if (visibility == View.VISIBLE) {
			// Reclaims adCore if another MobileAdView took or destroyed it while this one was hidden.
			if (adCore.getParent() != this) {
				RelativeLayout rl = (RelativeLayout)adCore.getParent();	
				if (rl != null)
					rl.removeAllViews();
				addView(adCore);
			}
			
			adCore.startAutoRefresh(true);
			adController.activate();
		} else {
			// Refresh is stopped only if this view still owns adCore, so hiding one view does not
			// stop the ad that another visible view is showing.
			if (adCore.getParent() == this) {
				adCore.stopAutoRefresh(true);
			}
			adController.deactivate();
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example at density 1.5: maxWidth is 480 and maxHeight is 75.
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		maxWidth = (int) (320 * metrics.density);
		maxHeight = (int) (50 * metrics.density);

		adCore.setAdHeight(maxHeight);

		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int width = 0;
		// UNSPECIFIED and AT_MOST both take the full 320 dp, even when AT_MOST offers less; only
		// EXACTLY uses the size it is given.
		switch (mode) {
		case MeasureSpec.UNSPECIFIED:
			width = (int) (320 * metrics.density);
			break;
		case MeasureSpec.AT_MOST:
			width = (int) (320 * metrics.density);
			break;
		case MeasureSpec.EXACTLY:
			width = MeasureSpec.getSize(widthMeasureSpec);
			break;
		default:
			break;
		}

		adCore.setAdWidth(width);

		// The measured height is always maxHeight, whatever heightMeasureSpec asks for.
		setMeasuredDimension(width, maxHeight);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		// width and height now hold the space offered by the specs, not the measured width;
		// UNSPECIFIED or zero counts as the full banner size.
		width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (DEBUG) {
			Log.d("NBPMOBILEAD", "MeasureSpec-Width(" + mode + "):" + width
					+ ", Height(" + heightMode + "):" + height);
		}

		if (mode == MeasureSpec.UNSPECIFIED || width == 0) {
			width = maxWidth;
		}

		if (heightMode == MeasureSpec.UNSPECIFIED || height == 0) {
			height = maxHeight;
		}

		// At density 1.5, AT_MOST 400 is measured as 480 wide, but 400 < 480 marks the region
		// invalid; EXACTLY 480 with 75 or more of height marks it valid.
		if (width >= maxWidth && height >= maxHeight) {
			adCore.setValidRegion(true);
		} else {
			adCore.setValidRegion(false);
		}
	}

	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places adCore at the top left at the ad size it reports, which onMeasure supplies
		// through setAdWidth and setAdHeight; l, t, r and b are not used.
		adCore.layout(0, 0, adCore.getAdWidth(), adCore.getAdHeight());
	}
}
