package app.welcome;

/** Drawable ids, equal to their R fields. */
public final class DrawableIds {
    /**
     * Drawable resource ids. Load them through Resources or a view.
     */
    public static final int icon_delivery_staging = R.drawable.icon_delivery_staging;
    public static final int icon_delivery_zeropercent = R.drawable.icon_delivery_zeropercent;
}
