/*
 * A RelativeLayout that caps its height at a pixel limit read from the
 * MaxLimitedRelativeLayout_maxHeight XML attribute when it is inflated, rewriting the height spec
 * in onMeasure before the normal RelativeLayout measurement.
 */
package com.torlanix.categorytree.v2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.welcome.R_styleable;

public class MaxLimitedRelativeLayout extends RelativeLayout {
    /**
     * Pixel cap set from XML; it is 0 when the attribute is absent, and then any height spec above
     * 0 is clamped to 0.
     */
    public int maxHeight;

    public MaxLimitedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R_styleable.MaxLimitedRelativeLayout);
        maxHeight = a.getDimensionPixelSize(R_styleable.MaxLimitedRelativeLayout_maxHeight, 0);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clamp the measured height to the configured maximum, keeping the original mode
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a spec of AT_MOST 1200 with maxHeight 800 becomes AT_MOST 800, while EXACTLY
        // 600 passes through unchanged.
        if (height > maxHeight) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
