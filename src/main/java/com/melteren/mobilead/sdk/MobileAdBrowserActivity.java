package com.melteren.mobilead.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.ByteArrayInputStream;
import java.io.IOException;

// Banner Action이 Web으로 등록된 경우 Webview로 띄워주는 Activity
public final class MobileAdBrowserActivity extends Activity {

	WebView webView;
	ProgressBar progressBar;
	private LinearLayout rootLayout; // LinearLayout for setContentView
	private LinearLayout buttonBar; // Buttons across the bottom.
	BrowserButton backButton; // Back button in bottom bar.
	BrowserButton forwardButton; // Forward button in bottom bar.
	BrowserButton reloadButton; // Reload button in bottom bar.
	private BrowserButton menuButton; // Menu button in bottom bar.
	private BrowserButton closeButton; // Close button in bottom bar.
	private int buttonHeight = 0; // Height in pixels of buttonBar.
	private int progressHeight = 0; // Height in pixels of progressBar.
	private int buttonWidth = 0; // The width of one button.
	private int iconWidth = 0;
	private int iconHeight = 0;
	AlertDialog dialog;
	private ImageView dividerImage;
	boolean reloadEnabled = false;
	
	/**
	 * Labels for the three menu entries.
	 */
	final String menuLabels[] = new String[] { "URL 복사", "단말 브라우저로 열기", "새로 고침" };
	
	/**
	 * Rounds to nearest pixel: 40dp at density 1.5 gives 60 + 0.5, truncated to 60.
	 */
	private static int dpToPx(int dp, float densityScale) {
		return (int) (dp * densityScale + 0.5f);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Compute height in pixels of button bar.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Button, icon and progress sizes are computed once here. onConfigurationChanged only
		// redoes the margins.
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(displayMetrics);		
		buttonHeight = dpToPx(40, displayMetrics.density);
		progressHeight = dpToPx(5, displayMetrics.density);
		iconWidth = dpToPx(25, displayMetrics.density);
		iconHeight = dpToPx(21, displayMetrics.density);
		buttonWidth = dpToPx(61, displayMetrics.density);

		// Fetch arguments from intent.
		Intent intent = getIntent();
		// The page to show comes from the "URL" extra of the starting intent.
		String url = intent.getStringExtra("URL");
		
		// Create a LinearLayout to use for Activity window content.
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Create progress bar. Simultaneously add to rootLayout.
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		// Starts hidden. Max 100 matches the 0-100 range WebView reports progress in.
		progressBar.setVisibility(View.GONE);
		progressBar.setMax(100);
		rootLayout.addView(progressBar, ViewGroup.LayoutParams.FILL_PARENT,
				progressHeight);
		
		// Create WebView. Simultaneously add it to rootLayout.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new BrowserChromeClient(this));
		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		rootLayout.addView(webView, layoutParams);
		
		// Create buttonBar.
		buttonBar = new LinearLayout(this);
		// Background image (from embedded bytes).
		try {
			Bitmap bgImage = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(BarBackgroundImage.data);
			bgImage = BitmapFactory.decodeStream(bais);
			bais.close();
			BitmapDrawable bgDrawable = new BitmapDrawable(null, bgImage);
			buttonBar.setBackgroundDrawable(bgDrawable);
		} catch (IOException e) {
		}
		
		// Center the icon.
		buttonBar.setGravity(Gravity.CENTER_VERTICAL);
		
		// Add back button to buttonBar.
		backButton = new BrowserButton(this, BackIcon.data, BackIconDisabled.data, iconWidth, iconHeight);
		backButton.setOnClickListener(new BackClickListener(this));
		buttonBar.addView(backButton, buttonWidth, buttonHeight);
		
		// Add forward button to buttonBar.
		forwardButton = new BrowserButton(this, ForwardIcon.data, ForwardIconDisabled.data, iconWidth,	iconHeight);
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		buttonBar.addView(forwardButton, buttonWidth, buttonHeight);
		// Add reload button to buttonBar.
		reloadButton = new BrowserButton(this, ReloadIcon.data, ReloadIconDisabled.data, iconWidth, iconHeight);
		reloadButton.setOnClickListener(new ReloadClickListener(this));
		buttonBar.addView(reloadButton, buttonWidth, buttonHeight);
		// Add menu button to buttonBar.
		menuButton = new BrowserButton(this, MenuIcon.data, null, iconWidth, iconHeight);
		menuButton.setOnClickListener(new MenuClickListener(this));
		buttonBar.addView(menuButton, buttonWidth, buttonHeight);
		// Add divider button to buttonBar.
		dividerImage = new ImageView(this);
		
		Bitmap dividerBitmap;
		// Unlike the background above, a failure here aborts onCreate.
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(DividerImage.data);
			dividerBitmap = BitmapFactory.decodeStream(bais);
			bais.close();
		} catch (IOException e) {
			throw new RuntimeException();
		}
		dividerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		dividerImage.setImageBitmap(dividerBitmap);
		// The divider width is 4 raw pixels, not converted from dp.
		buttonBar.addView(dividerImage, 4 , buttonHeight);
		// Add close button to buttonBar.
		closeButton = new BrowserButton(this, CloseIcon.data, null, iconWidth, iconHeight);
		closeButton.setOnClickListener(new CloseClickListener(this));
		buttonBar.addView(closeButton, buttonWidth, buttonHeight);
		
		// Layout the button bar based on the presentation width. This will
		// change later as necessary.
		layoutButtons();
		
		// Add buttonBar to rootLayout.
		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, buttonHeight);
		// Keeps the bar at the bottom below the weighted WebView.
		layoutParams.gravity = Gravity.BOTTOM;
		rootLayout.addView(buttonBar, layoutParams);
		webView.loadUrl(url);
		
		// Finally, add rootLayout to the activity.
		this.setContentView(rootLayout);
	}

	@Override
	protected final void onDestroy() {
		if (webView != null) {
			// A blank page replaces the current one first. The WebView is then detached from the
			// layout before destroy() is called.
			webView.loadUrl("about:blank");
			rootLayout.removeAllViews();
			webView.destroy();
		}

		super.onDestroy();
	}
	
	// adjust x position of buttons and separators on the bottom bar.
	@SuppressWarnings("deprecation")
	private void layoutButtons() {
		// Spreads the spare width as left margins, while the buttons keep their onCreate width. At
		// density 1.5 on a 720 px width, scale is 2.25 and the adjusted width is 137 against 92, a
		// diff of 45. The back margin is then 2 + 22 = 24 px and each middle button's is 7 + 45 =
		// 52 px.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final float scale = display.getWidth() / 320f;

		int adjustedButtonWidth  = dpToPx(61, scale); 
		int buttonWidthDiff = adjustedButtonWidth - buttonWidth;

		positionIcon(backButton, 1, scale, buttonWidthDiff);
		positionButton(forwardButton, 3, scale, buttonWidthDiff);
		positionButton(reloadButton, 3, scale, buttonWidthDiff);
		positionButton(menuButton, 3, scale, buttonWidthDiff);
		positionIcon(dividerImage, 1, scale, buttonWidthDiff);
		positionIcon(closeButton, 0, scale, buttonWidthDiff);
	}
	
	/**
	 * Adds half of buttonWidthDiff.
	 */
	private void positionIcon(ImageView imageView, int leftMarginInDp, float scale, int buttonWidthDiff) {
		int totalLeftMarginInPx = dpToPx(leftMarginInDp, scale) + buttonWidthDiff/2; 
		
		ViewGroup.MarginLayoutParams params =
				new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
		
		params.setMargins(totalLeftMarginInPx, 0, 0, 0);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(params));
	}
	
	/**
	 * Adds the whole of buttonWidthDiff, so each of the three middle buttons absorbs the full
	 * extra width.
	 */
	private void positionButton(ImageView imageView, int leftMarginInDp, float scale, int buttonWidthDiff) {
		int totalLeftMarginInPx = dpToPx(leftMarginInDp, scale) + buttonWidthDiff; 
		
		ViewGroup.MarginLayoutParams params =
				new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
		
		params.setMargins(totalLeftMarginInPx, 0, 0, 0);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(params));
	}
	
	/**
	 * Back walks the WebView history first. Only with no history left does the default back
	 * behaviour apply.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Is this a back key request and can we actually go back?
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// Yes. Go back in browser history.
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only re-margins the bar; button and icon sizes keep their onCreate values.
	 */
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		
		layoutButtons();
	}

	// Applies reloadEnabled to the reload button.
	void updateReloadButton() {
		reloadButton.setActive(reloadEnabled);
	}

	// Updates the back, forward and reload buttons from the WebView state.
	void updateNavigationButtons() {
		backButton.setActive(webView.canGoBack());
		forwardButton.setActive(webView.canGoForward());
		reloadButton.setActive(reloadEnabled);
	}
}
