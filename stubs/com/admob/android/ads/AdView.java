/* Stand-in for the AdMob banner view, an ad service: an empty view that logs that it was made. */
package com.admob.android.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
		Log.i("AdView", "banner requested by " + context.getClass().getSimpleName());
	}
}
