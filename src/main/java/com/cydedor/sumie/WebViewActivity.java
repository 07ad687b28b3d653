/*
 * Shows a remote gallery page in a JavaScript-enabled WebView loaded from R.string.mpict_url, with
 * buttons for the gallery views, a search dialog, and the same locale-based ad choice as the main
 * screen. onSearch takes the dialog's result, closes the dialog and calls the page's showGallery
 * function with both values escaped by escapeJs. It then moves the four buttons. registerDevice
 * keeps a random install id in private preferences and posts it with locale, model, saved name and
 * package name.
 */
package com.cydedor.sumie;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Locale;
import java.util.UUID;

public class WebViewActivity extends Activity implements SearchListener {

	private LinearLayout	layout;
	WebView			webView;
	private RelativeLayout	menuLayout;
	WebViewActivity	activity;
	SearchDialog	searchDialog;

	/**
	 * Posts this install's id, locale, device model, saved name and package name to the server.
	 * The reply goes to NoopUploadCallback.
	 */
	public final void registerDevice() {
		// Private preferences named after the package hold the install id and the saved name.
		SharedPreferences prefs =
				getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE);

		RequestParams params = new RequestParams();
		String uuid = prefs.getString("uuid", "");
		// データ登録がない場合(新規インストール)
		if (uuid.equals("")) {
			// A missing key reads as the empty string, so the first call creates a random UUID and
			// commits it before posting. Later calls send the same id.
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("uuid", uuid);
			editor.commit();
		}
		// Sent as the empty string if no name was ever saved.
		String name = prefs.getString("name", "");
		String local = Locale.getDefault().toString();
		String model = Build.MODEL;
		String packageName = this.getPackageName();

		params.put("uuid", uuid);
		params.put("local", local);
		params.put("model", model);
		params.put("name", name);
		params.put("packageName", packageName);
		// The post is asynchronous, so this method returns before the server replies.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(this.getString(R.string.mpict_url) + "/Firsts",
				params,
				new NoopUploadCallback(this));
	}

	@Override
	public final void onSearch(String type, String keyword) {
		// ダイアログを閉じる
		searchDialog.dismiss();
		// Expects searchDialog to hold the open dialog when called. Both values then pass through
		// escapeJs so that quotes and backslashes stay inside the JavaScript string literals. The
		// page must define showGallery.
		searchDialog = null;
		// showGallery(表示タイプ, 検索キーワード)
        webView.loadUrl("javascript:showGallery('" + escapeJs(type) + "', '" + escapeJs(keyword) + "');");
		Toast.makeText(activity,
				getString(R.string.search_detail),
				Toast.LENGTH_LONG).show();

		// After a search, the all button moves to y 20 and the search button to y 5, the reverse
		// of the y values onCreate gave them. The good and pickup buttons keep theirs.
		Button allButton = (Button) activity.findViewById(R.id.all);
        AdLayoutUtils.placeView(activity, allButton, 10, 20);
		Button goodButton = (Button) activity.findViewById(R.id.good);
        AdLayoutUtils.placeView(activity, goodButton, 100, 20);
		Button pickupButton = (Button) activity.findViewById(R.id.pickup);
        AdLayoutUtils.placeView(activity, pickupButton, 190, 20);
		Button searchButton = (Button) activity.findViewById(R.id.search);
        AdLayoutUtils.placeView(activity, searchButton, 280, 5);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.webview);
        activity = this;

		// 各種ViewのID取得
        layout = (LinearLayout) this.findViewById(R.id.layout2);

        // デザインサイズ指定
        AdLayoutUtils.designWidth = 960;
        // The same shared static design size as MainActivity, set before any sizing call.
        AdLayoutUtils.designHeight = 640;

        // レイアウトサイズ調整
        AdLayoutUtils.sizeViewById(this, R.id.container2);

		this.webView = (WebView) this.findViewById(R.id.webview2);
		this.webView.setWebViewClient(new UuidPageClient(this, webView));
		this.webView.setWebChromeClient(new AlertChromeClient(activity));

		// Needed for the javascript: URL that onSearch loads.
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.loadUrl(this.getString(R.string.mpict_url) + "/Galleries/f");

		// メニュー
        menuLayout = (RelativeLayout) this.findViewById(R.id.menu2);
        AdLayoutUtils.sizeView(this, menuLayout, 960, 100);
        AdLayoutUtils.placeView(this, menuLayout, 0, 540);

        RelativeLayout adMobLayout = (RelativeLayout) this.findViewById(R.id.admobLayout2);
        AdLayoutUtils.sizeView(this, adMobLayout, 578, 100);
        AdLayoutUtils.placeView(this, adMobLayout, 384, 0);

        // AdMob広告表示
        AdView admobAdView = (AdView) this.findViewById(R.id.adView2);
        WebView admatuAdView = (WebView) this.findViewById(R.id.webview);

        // Same locale rule as the main screen: only ja_JP shows the WebView ad.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
        	AdLayoutUtils.sizeView(this, admatuAdView, 578, 100);
        	AdLayoutUtils.setupMainAd(this);
            AdLayoutUtils.placeView(this, admatuAdView, 0, 0);
            admobAdView.setVisibility(View.INVISIBLE);
        } else {
            AdRequest adRequest = new AdRequest();
            admobAdView.loadAd(adRequest);

            AdLayoutUtils.placeView(this, admobAdView, 0, 0);
            admatuAdView.setVisibility(View.INVISIBLE);
		}

        Button allButton = (Button) this.findViewById(R.id.all);
        allButton.setBackgroundResource(R.drawable.i_wv);
        AdLayoutUtils.sizeView(this, allButton, 80, 80);
        AdLayoutUtils.placeView(this, allButton, 10, 5);
        allButton.setOnClickListener(new ShowAllClickListener(activity));

        Button goodButton = (Button) this.findViewById(R.id.good);
        goodButton.setBackgroundResource(R.drawable.i_good);
        AdLayoutUtils.sizeView(this, goodButton, 80, 80);
        AdLayoutUtils.placeView(this, goodButton, 100, 20);
        goodButton.setOnClickListener(new GoodClickListener(activity));

        Button pickupButton = (Button) this.findViewById(R.id.pickup);
        pickupButton.setBackgroundResource(R.drawable.i_pickup);
        AdLayoutUtils.sizeView(this, pickupButton, 80, 80);
        AdLayoutUtils.placeView(this, pickupButton, 190, 20);
        pickupButton.setOnClickListener(new PickupClickListener(activity));

        Button searchButton = (Button) this.findViewById(R.id.search);
        searchButton.setBackgroundResource(R.drawable.i_search);
        AdLayoutUtils.sizeView(this, searchButton, 80, 80);
        AdLayoutUtils.placeView(this, searchButton, 280, 20);
        searchButton.setOnClickListener(new OpenDialogListener(activity));
	}

	// JavaScriptの文字列リテラル用にエスケープ
	private static String escapeJs(String value) {
		// Returns null for null, and the concatenation in onSearch turns that into the text null
		// inside the quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the ones added for quotes and line breaks are not
		// doubled again. For example, it's becomes it\'s, and a\b becomes a\\b.
		return value.replace("\\", "\\\\")
				.replace("'", "\\'")
				.replace("\n", "\\n")
				.replace("\r", "\\r");
	}

}
