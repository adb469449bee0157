package com.torlanix.module.shoppingcart.ui

import android.os.Bundle
import app.core.module.shoppingcart.ServiceLocator
import app.core.module.shoppingcart.di.ShoppingCartComponent
import app.core.module.shoppingcart.ui.CouponSelectorHost
import app.module.router.ShoppingCartDataManager
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.module.shoppingcart.ui.checksalepage.couponselector.CouponSelectorFragment

/**
 * The checkout screen: it holds the member's cart (in the registered [ShoppingCartComponent]) and
 * shows the coupon selector in content_frame, unless it is given another fragment to show.
 */
class ShoppingCartActivity : ContentFragmentHolderActivity(), CouponSelectorHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        if (supportFragmentManager.findFragmentById(R.id.content_frame) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, CouponSelectorFragment()).commitNow()
        }
    }

    override fun reloadShoppingCart(done: Runnable) {
        val component = ServiceLocator.getInstance().shoppingCartComponent as ShoppingCartComponent
        component.shoppingCartDataManager.update(ShoppingCartDataManager.Action.GetShoppingCart, done)
    }
}
