/*
 * Scales sizes and margins given for a 640x960 design screen to the real display, and sets up the
 * two ad web views. scaleWidth and scaleHeight multiply a design value by the ratio of the current
 * display side to the design side. sizeView and placeView write those results into a view's layout
 * params. The ad setup methods turn a scaled width into a WebView initial zoom percentage, then
 * enable JavaScript and load the ad page.
 */
package com.cydedor.sumie;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public final class AdLayoutUtils {
	// Layout values are given for a 640x960 design screen and scaled to the real display.
	public static int designWidth = 640;
	public static int designHeight = 960;

	/**
	 * The display width is read on every call, so the result follows rotation. Float division
	 * keeps the fraction until the final cast truncates it: a 1080 px display gives 1080/640*100 =
	 * 168.75, returned as 168.
	 */
	public static int scaleWidth(final Context context, final int width) {
		float displayWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		return (int) ((displayWidth / designWidth) * width);
	}

	public static void setupMainAd(final Activity activity) {
		// This is the zoom percent that makes a 320-wide page fill 580 design pixels. On a 1280 px
		// display, 1160/320*100 = 362.5, which is passed on as 362.
		final Double size = scaleWidth(activity, 580) / 320.0 * 100.0;
		final WebView ad = (WebView) activity.findViewById(R.id.webview);
		ad.setInitialScale(size.intValue());
		ad.getSettings().setJavaScriptEnabled(true);
		ad.getSettings().setBuiltInZoomControls(true);
		ad.setWebViewClient(new ExternalLinkClient(activity));
		ad.loadUrl(activity.getString(R.string.ad_url));
	}

	public static void sizeViewById(final Activity activity, final int viewId) {
		View v = activity.findViewById(viewId);
		sizeView(activity, v, 960, 640);
	}

	public static void sizeView(final Activity activity, final View view,
			final int width, final int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// FILL_PARENT (-1) is skipped, so that side keeps filling its parent instead of being
		// scaled to a negative size.
		if (width != ViewGroup.LayoutParams.FILL_PARENT) {
			params.width = scaleWidth(activity, width);
		}
		if (height != ViewGroup.LayoutParams.FILL_PARENT) {
			params.height = scaleHeight(activity, height);
		}
		view.setLayoutParams(params);
	}

	private static int scaleHeight(final Context context,
			final int height) {
		float displayHeight = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
		return (int) ((displayHeight / designHeight) * height);
	}

	public static void setupSideAd(final Activity activity) {
		// Here the 64-wide page fills 64 design pixels, so the zoom is simply the display ratio
		// times 100, e.g. 200 on a 1280 px display.
		final Double size = scaleWidth(activity, 64) / 64.0 * 100.0;
		final WebView ad = (WebView) activity.findViewById(R.id.ad_sumie_72);
		ad.setInitialScale(size.intValue());
		ad.getSettings().setJavaScriptEnabled(true);
		ad.getSettings().setBuiltInZoomControls(true);
		ad.setWebViewClient(new SecondExternalLinkClient(activity));
		ad.loadUrl(activity.getString(R.string.ad_sumie_72_url));
	}

	public static void placeView(final Activity activity, final View view, final int left,
			final int top) {
		// The cast requires the view's parent to be a RelativeLayout; any other layout params
		// throw ClassCastException.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.leftMargin = scaleWidth(activity, left);
		layoutParams.topMargin = scaleHeight(activity, top);
		view.setLayoutParams(layoutParams);
	}
}
