/*
 * Toggles the basket panel when the calculate button is tapped, after reporting the tap to the
 * detail fragment's listener under its own tag.
 */
package app.promotion.basket.listener;

import android.view.View;

import com.torlanix.module.promotion.ui.basket.view.BasketLayout;
import com.torlanix.module.promotion.ui.v2.PromoteDetailFragment;

public class BasketCalculateClickListener implements View.OnClickListener {
    public final BasketLayout basketLayout;

    public BasketCalculateClickListener(BasketLayout basketLayout) {
        this.basketLayout = basketLayout;
    }

    @Override
    public void onClick(View v) {
        ((PromoteDetailFragment.DetailBasketListener) this.basketLayout.listener).onBasketClick("basketCalculateLayout");

        // Both toggle buttons are disabled before the state change, and this listener never
        // re-enables them.
        this.basketLayout.switchButton.setEnabled(false);
        this.basketLayout.calculateButton.setEnabled(false);

        // Any visibility other than VISIBLE (INVISIBLE or GONE) counts as closed, so the tap opens
        // the basket.
        if (this.basketLayout.basketContainer.getVisibility() != View.VISIBLE) {
            this.basketLayout.setBasketState(BasketLayout.BasketState.OpenBasket);
        } else {
            this.basketLayout.setBasketState(BasketLayout.BasketState.CloseBasket);
        }
    }
}
