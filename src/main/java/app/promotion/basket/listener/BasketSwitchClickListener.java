/*
 * Toggles the basket panel when the switch button is tapped, after reporting the tap to the detail
 * fragment's listener. The steps match BasketCalculateClickListener except for the reported tag.
 */
package app.promotion.basket.listener;

import android.view.View;

import com.torlanix.module.promotion.ui.basket.view.BasketLayout;
import com.torlanix.module.promotion.ui.v2.PromoteDetailFragment;

public class BasketSwitchClickListener implements View.OnClickListener {
    public final BasketLayout basketLayout;

    public BasketSwitchClickListener(BasketLayout basketLayout) {
        this.basketLayout = basketLayout;
    }

    @Override
    public void onClick(View v) {
        ((PromoteDetailFragment.DetailBasketListener) this.basketLayout.listener).onBasketClick("basketSwitch");

        // Both buttons are disabled before the state change, and this listener never turns them
        // back on.
        this.basketLayout.switchButton.setEnabled(false);
        this.basketLayout.calculateButton.setEnabled(false);

        // A hidden or gone container opens the basket, and a visible one closes it.
        if (this.basketLayout.basketContainer.getVisibility() != View.VISIBLE) {
            this.basketLayout.setBasketState(BasketLayout.BasketState.OpenBasket);
        } else {
            this.basketLayout.setBasketState(BasketLayout.BasketState.CloseBasket);
        }
    }
}
