package app.welcome.core.repo.store

import android.content.Context
import android.content.SharedPreferences
import app.shop.base.config.AppConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import shipping.ShippingMode

/**
 * The retail-store choice kept on the device: the chosen store (id, name, address), how the order
 * reaches the customer, which CMS pages offer the store selection, and the bubble hint's switch.
 */
class RetailStoreSettings private constructor(private val prefs: SharedPreferences) {

    /** A CMS page code and whether its page offers the store selection. */
    data class SelectionItem(val code: String?, val enabled: Boolean)

    /** The shop's retail-store settings in its app state: the mode, the pages offering the selection, a new install's first mode and store. */
    data class ShopSettings(val enabled: Boolean, val selectionItems: List<SelectionItem>?, val shippingType: String?, val storeId: Int?, val storeName: String?)

    /** Applies the shop's settings at the start; a device that has no mode kept yet starts with the shop's mode and store. */
    fun applyShopSettings(shop: ShopSettings?) {
        /**
         * Set on every start, whatever the device holds. A null shop turns the store mode off.
         */
        AppConfig.isRetailStoreEnabled = shop?.enabled == true
        /**
         * The selection list is rewritten each time, as an empty JSON array when the shop has
         * none.
         */
        val edit = prefs.edit().putString(KEY_SELECTION_ITEMS, Gson().toJson(shop?.selectionItems.orEmpty()))
        /**
         * Only a device with no kept way is seeded with the shop's mode and store, so this never
         * overwrites a member's choice. Without a store id, nothing is seeded.
         */
        if (shippingType() == null && shop?.storeId != null) {
            edit.putString(KEY_SHIPPING_TYPE, shop.shippingType).putInt(KEY_STORE_ID, shop.storeId).putString(KEY_STORE_NAME, shop.storeName)
        }
        edit.apply()
    }

    fun retailStoreSelectionItems(): List<SelectionItem> {
        val json = prefs.getString(KEY_SELECTION_ITEMS, null) ?: return emptyList()
        // The anonymous TypeToken keeps the element type, so Gson builds SelectionItem objects
        // rather than maps.
        return Gson().fromJson(json, object : TypeToken<List<SelectionItem>>() {}.type)
    }

    /**
     * contains() tells a kept id from none, since getInt needs a default. A stored 0 is still an
     * id.
     */
    fun storeId(): Int? = if (prefs.contains(KEY_STORE_ID)) prefs.getInt(KEY_STORE_ID, 0) else null

    /** The chosen store's location, which scopes searches; 0 when none is chosen. */
    fun getLocationId(): Int = storeId() ?: 0

    fun shippingType(): String? = prefs.getString(KEY_SHIPPING_TYPE, null)

    fun storeName(): String? = prefs.getString(KEY_STORE_NAME, null)

    fun address(): String? = prefs.getString(KEY_ADDRESS, null)

    /** The address the order is delivered to, when the chosen way is delivery. */
    fun getDeliveryAddress(): String? =
        if (ShippingMode.from(shippingType()) == ShippingMode.Delivery) address() else null

    /** Chooses delivery from the store to the address. */
    fun setDelivery(storeId: Int, storeName: String?, address: String?) {
        // The store, address and way are written in one edit with one apply.
        prefs.edit()
            .putInt(KEY_STORE_ID, storeId)
            .putString(KEY_STORE_NAME, storeName)
            .putString(KEY_ADDRESS, address)
            .putString(KEY_SHIPPING_TYPE, ShippingMode.Delivery.name)
            .apply()
    }

    fun setPendingSelection(pending: Boolean) {
        prefs.edit().putBoolean(KEY_PENDING_SELECTION, pending).apply()
    }

    /**
     * A device that has never set the switch shows the hint.
     */
    var isBubbleHintEnabled: Boolean
        get() = prefs.getBoolean(KEY_BUBBLE_HINT, true)
        set(value) = prefs.edit().putBoolean(KEY_BUBBLE_HINT, value).apply()

    companion object {
        // These names are what the device stores under. Renaming one loses what is kept there.
        const val PREFERENCES = "com.torlanix.retailstore.settings"
        const val KEY_SELECTION_ITEMS = "selectionItems"
        const val KEY_STORE_ID = "storeId"
        const val KEY_SHIPPING_TYPE = "shippingType"
        const val KEY_STORE_NAME = "storeName"
        const val KEY_ADDRESS = "address"
        const val KEY_PENDING_SELECTION = "pendingSelection"
        const val KEY_BUBBLE_HINT = "bubbleHintEnabled"

        // Each call makes a new wrapper, but all use the same preferences file through the
        // application context.
        @JvmStatic
        fun getInstance(context: Context): RetailStoreSettings =
            RetailStoreSettings(context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE))

        // get and settingsFor do the same as getInstance.
        fun get(context: Context): RetailStoreSettings = getInstance(context)

        fun settingsFor(context: Context): RetailStoreSettings = getInstance(context)
    }
}
