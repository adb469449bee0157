package app.module.router

import android.os.Handler
import android.os.Looper
import app.core.module.shoppingcart.ShoppingCartService
import app.shop.base.config.AppConfig
import app.util.StringUtils
import com.google.gson.JsonObject
import com.torlanix.data.model.shoppingcart.v4.ShoppingCartV4
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Holds the member's shopping cart at checkout and the promo code keyed in for it. [update] asks
 * the server for the cart again in the background; [shoppingCartType] says which action gave the
 * cart held now.
 */
class ShoppingCartDataManager(
    private val service: ShoppingCartService,
    private val executor: Executor = Executors.newSingleThreadExecutor(),
) {
    enum class Action { GetShoppingCart, Calculate }

    /**
     * Each constant must have an Action of the same name, because valueOf maps one to the other.
     */
    enum class ShoppingCartType { GetShoppingCart, Calculate }

    @Volatile
    var shoppingCart: ShoppingCartV4? = null

    @Volatile
    var shoppingCartType: ShoppingCartType = ShoppingCartType.GetShoppingCart

    @Volatile
    var promoCode: String? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Gets the cart (with [promoCode] worked in) for [action], then runs [done] on the main thread. */
    @JvmOverloads
    fun update(action: Action, done: Runnable? = null) {
        // The default executor has one thread, so updates run one after another in call order.
        executor.execute {
            try {
                val body = JsonObject()
                body.addProperty("shopId", AppConfig.shopId)
                // The promo code is read when the task runs, not when update is called. A null
                // code goes out as JSON null.
                body.addProperty("promoCode", promoCode)
                val cart = service.getShoppingCart(body).execute().body()?.data
                // A missing body or data keeps the cart and type held before.
                if (cart != null) {
                    shoppingCart = cart
                    shoppingCartType = ShoppingCartType.valueOf(action.name)
                }
            } catch (e: Exception) {
                // A failed call is only logged, and the cart held before stays.
                StringUtils.logException(e)
            }
            // done runs on the main thread whether or not the fetch succeeded.
            done?.let { mainHandler.post(it) }
        }
    }
}
