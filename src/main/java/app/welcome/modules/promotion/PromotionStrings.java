package app.welcome.modules.promotion;

import com.torlanix.R;

/** The promotion's strings, equal to their R fields. */
public final class PromotionStrings {
    /**
     * From com.torlanix.R, so the text lives in that module's resources.
     */
    public static final int fa_promotion_detail = R.string.fa_promotion_detail;

    private PromotionStrings() {
    }
}
