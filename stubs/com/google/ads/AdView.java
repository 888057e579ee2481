// Stand-in for the ad service's ad view: a plain grey area of the ad's size that fetches and shows
// no ad. It is made in code with a size, or from a layout that sizes it.
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final AdSize mSize;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        mSize = size;
        setBackgroundColor(0xFFCCCCCC);
    }

    /**
     * The library reads the ad size and unit from layout attributes; this stub ignores them and
     * sizes itself like a plain View.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSize = null;
        setBackgroundColor(0xFFCCCCCC);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mSize == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (mSize.mWidthDp * density), widthSpec),
                resolveSize((int) (mSize.mHeightDp * density), heightSpec));
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
