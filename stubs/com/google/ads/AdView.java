/*
 * Stand-in for the ad SDK's banner view, which is not rebuilt here: a plain View that takes a
 * request and shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(final AdRequest request) {
	}
}
