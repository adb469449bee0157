package app.welcome.widget.drawable;

import android.graphics.drawable.GradientDrawable;

/** A filled rectangle with rounded corners of radii rx and ry, and the given inner padding in dp. */
public class RoundedRectDrawable extends GradientDrawable {
    public final float padding;

    public RoundedRectDrawable(int color, float rx, float ry, float padding) {
        setColor(color);
        // Four corners, each an x,y radius pair, in the order GradientDrawable expects.
        setCornerRadii(new float[]{rx, ry, rx, ry, rx, ry, rx, ry});
        this.padding = padding;
    }
}
