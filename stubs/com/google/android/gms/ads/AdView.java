// Stand-in for Google Mobile Ads' banner AdView, which can't be had here: a plain grey View that
// a layout can hold. loadAd keeps the request; no ad network is asked, so no ad is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
