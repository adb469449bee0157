package app.welcome;

/** Layout ids, equal to their R fields. */
public final class LayoutIds {
    public static final int banklist_layout = R.layout.banklist_layout;
}
