package app.welcome;

/** View ids, equal to their R fields. */
public final class R_id {
    public static final int content_frame = R.id.content_frame;
    public static final int tv_bank_list_title = R.id.tv_bank_list_title;
    public static final int tv_bank_list = R.id.tv_bank_list;
}
