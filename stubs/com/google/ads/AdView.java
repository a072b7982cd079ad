/*
 * Stand-in for the ad SDK's banner view. Loading a request shows a plain placeholder banner of the
 * size given, in the background and text colours of the request's extras; no ad is fetched.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Map;

public class AdView extends TextView {
    private final g size;

    /**
     * adUnitId is ignored in this stub, whereas the SDK's banner uses it to request that unit's
     * ads.
     */
    public AdView(Activity activity, g size, String adUnitId) {
        super(activity);
        this.size = size;
        setGravity(Gravity.CENTER);
    }

    /** Loads the request: shows the placeholder banner. */
    public void a(d request) {
        float density = getResources().getDisplayMetrics().density;
        setWidth(Math.round(size.b * density));
        setHeight(Math.round(size.c * density));
        Map extras = request.b.b();
        setBackgroundColor(Color.parseColor("#" + extras.get("color_bg_top")));
        setTextColor(Color.parseColor("#" + extras.get("color_text")));
        setText(request.c.isEmpty() ? "Ad" : "Test ad");
    }
}
