package com.torlanix.module.shoppingcart.ui

import android.content.Intent
import android.os.Bundle
import app.core.module.shoppingcart.host.ShoppingCartHost
import app.image.Flagged
import app.core.module.shoppingcart.ServiceLocator
import app.core.module.shoppingcart.di.ShoppingCartComponent
import app.core.module.shoppingcart.ui.CouponSelectorHost
import app.module.router.ShoppingCartDataManager
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.module.shoppingcart.ui.checksalepage.couponselector.CouponSelectorFragment

/**
 * The checkout screen: it holds the member's cart (in the registered [ShoppingCartComponent]) and
 * shows the coupon selector in content_frame, unless it is given another fragment to show (the pay
 * step, PayReadyFragment). The shown fragment gets the results of what it started through this
 * activity (the Google Pay sheet), and may take a back press first when it is [Flagged].
 */
class ShoppingCartActivity : ContentFragmentHolderActivity(), CouponSelectorHost, ShoppingCartHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        // Runs pending transactions first, so a fragment already placed in content_frame is found
        // and no selector is added over it.
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentById(R.id.content_frame) == null) {
            // commitNow, so the selector is in content_frame by the end of onCreate.
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, CouponSelectorFragment()).commitNow()
        }
    }

    override fun reloadShoppingCart(done: Runnable) {
        // The cast throws if the registered component is not a ShoppingCartComponent.
        val component = ServiceLocator.getInstance().shoppingCartComponent as ShoppingCartComponent
        component.shoppingCartDataManager.update(ShoppingCartDataManager.Action.GetShoppingCart, done)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of requests started through the activity arrive here, so they are passed on to
        // the shown fragment.
        supportFragmentManager.findFragmentById(R.id.content_frame)?.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        // An enabled Flagged fragment takes the back press; any other fragment gets the normal
        // back.
        if (fragment is Flagged && fragment.isEnabled()) {
            return
        }
        super.onBackPressed()
    }
}
