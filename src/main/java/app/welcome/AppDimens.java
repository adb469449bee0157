package app.welcome;

/** Dimension ids, equal to their R fields. */
public final class AppDimens {
    /**
     * Resource ids, not pixel sizes. Read them through Resources to get their values.
     */
    public static final int middle_space = R.dimen.middle_space;
    public static final int middle_margin_left = R.dimen.middle_margin_left;
    public static final int middle_margin_right = R.dimen.middle_margin_right;
}
