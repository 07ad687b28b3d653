package com.cydedor.sumie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void drawingScreenStarts() {
		Locale.setDefault(Locale.US);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View save = activity.findViewById(R.id.save);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) save.getLayoutParams();
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(width * 430 / 960, params.leftMargin);
		System.out.println("display " + width + "x" + activity.getWindowManager().getDefaultDisplay().getHeight());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.webview).getVisibility());
		assertEquals("about:blank", shadowOf((WebView) activity.findViewById(R.id.ad_sumie_72)).getLastLoadedUrl());
	}
}
