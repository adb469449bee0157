package app.welcome;

/** The welcome page's drawables, equal to their R fields. */
public final class AppDrawables {
    /**
     * A drawable resource id. Load it through Resources or a view.
     */
    public static final int logo_nav = R.drawable.logo_nav;
}
