/*
 * Stand-in for the Audience Network SDK (com.facebook.ads.AdIconView): the native ad's icon, inflated from layouts.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
	public AdIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
