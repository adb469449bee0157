package app.welcome.core.res;

import app.welcome.R;

/** Shared layout ids, equal to their R fields. */
public final class R_layout_shared {
    /**
     * The value is R's own field, so it follows the layout resource.
     */
    public static final int swipe_refresh_widget = R.layout.swipe_refresh_widget;
}
