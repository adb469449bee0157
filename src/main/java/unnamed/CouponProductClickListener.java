package unnamed;

import android.view.View;

import com.torlanix.module.coupon.ui.product.CouponProductFragment;

import app.shop.base.util.navigator.AnalyticsTracker;

/**
 * One listener class serves the two buttons of the coupon screen's error layout, chosen by mode;
 * the screen is held as Object and cast on each click.
 */
public final class CouponProductClickListener implements View.OnClickListener {
    // 0: load the coupon again, 1: go to the home screen
    public final int mode;

    public final Object target;

    public CouponProductClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The cast comes before the mode check, so a target of another type throws in either mode.
        CouponProductFragment fragment = (CouponProductFragment) this.target;
        // Any mode other than 0 takes the home branch.
        if (this.mode == 0) {
            fragment.requirePresenter().loadCoupon(true);
        } else {
            // Home is opened before finishing, while the fragment still has its context.
            AnalyticsTracker.openHome(fragment.getContext());
            fragment.requireActivity().finish();
        }
    }
}
