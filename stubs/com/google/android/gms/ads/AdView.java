// Stand-in for Google's ad banner: there is no ad service here, so it shows nothing. It holds only
// what MainActivity uses: inflation from the layout and loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here, unlike Google's AdView, which requests and displays an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
