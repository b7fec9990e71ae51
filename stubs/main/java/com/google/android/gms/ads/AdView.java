// Stand-in for the ad service's banner view (ads are not rebuilt): a plain grey bar that the layout
// can inflate; loadAd shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF606060);
	}

	public void loadAd(AdRequest request) {
	}
}
