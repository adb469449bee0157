package app.welcome;

import com.torlanix.R;

/** The app's colours, equal to their R fields. */
public final class AppColors {
    /**
     * A colour resource id, not a colour value. Resolve it through Resources.
     */
    public static final int cms_color_regularRed = R.color.cms_color_regularRed;

    private AppColors() {
    }
}
