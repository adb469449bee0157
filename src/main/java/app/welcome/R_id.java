package app.welcome;

/** View ids, equal to their R fields. */
public final class R_id {
    public static final int content_frame = R.id.content_frame;
}
