package com.melteren.mobilead.example;

import android.app.Activity;
import android.os.Bundle;

import com.melteren.mobilead.sdk.MobileAdListener;
import com.melteren.mobilead.sdk.MobileAdView;

// An app's Activity that shows the banner. The app's manifest needs the INTERNET and
// ACCESS_NETWORK_STATE permissions.
public class ExampleActivity extends Activity {
	private MobileAdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adView = new MobileAdView(this);
		adView.setChannelID("example-channel");
		adView.setTest(true);
		adView.addInfo("category", "news");
		adView.setListener(new MobileAdListener() {
			@Override
			public void onReceive(int errorCode) {
				System.out.println("listener heard: " + errorCode);
			}
		});
		setContentView(adView);
		adView.start();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
}
