package app.welcome.common.res;

import app.welcome.R;

/** Colour ids, equal to their R fields. */
public final class ColorIds {
    /**
     * Each value is R's own field, so a change belongs in the colour resource.
     */
    public static final int font_shopmatch_ok = R.color.font_shopmatch_ok;
    public static final int bg_location_wizard = R.color.bg_location_wizard;
}
