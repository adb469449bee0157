package app.welcome;

/** Styleable attributes, equal to their R fields. */
public final class R_styleable {
    /**
     * The attribute array to pass to obtainStyledAttributes.
     */
    public static final int[] MaxLimitedRelativeLayout = R.styleable.MaxLimitedRelativeLayout;
    /**
     * An index into MaxLimitedRelativeLayout, not an attribute id.
     */
    public static final int MaxLimitedRelativeLayout_maxHeight = R.styleable.MaxLimitedRelativeLayout_maxHeight;
}
