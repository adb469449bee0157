package app.core.module.shoppingcart.di

import app.core.module.shoppingcart.ShoppingCartService
import app.module.router.ShoppingCartDataManager
import com.torlanix.retrofit.TorlaNixApiClient

/** What the checkout screens share: one cart data manager on the shop's cart service. */
class ShoppingCartComponent(
    val shoppingCartDataManager: ShoppingCartDataManager =
        ShoppingCartDataManager(TorlaNixApiClient.retrofit.create(ShoppingCartService::class.java)),
)
