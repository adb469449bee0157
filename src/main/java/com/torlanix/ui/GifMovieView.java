package com.torlanix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The pairing animation's place on screen; shown while pairing, hidden with the result. */
public class GifMovieView extends View {
    /**
     * Takes attrs so it can be inflated from a layout.
     */
    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
