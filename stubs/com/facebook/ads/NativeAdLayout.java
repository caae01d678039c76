/*
 * Stand-in for the Audience Network SDK (com.facebook.ads.NativeAdLayout): the root of a native ad's layout, inflated from layouts.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
	public NativeAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
