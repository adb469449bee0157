package app.welcome;

/** The welcome page's strings, equal to their R fields. */
public final class AppStrings {
    public static final int date_format_yyyy_mm_dd_hh_mm = R.string.date_format_yyyy_mm_dd_hh_mm;
}
