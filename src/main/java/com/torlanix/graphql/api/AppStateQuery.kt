/*
 * Requests the AppState operation for shopId, which defaults to the configured shop; the answer's
 * shop may be null.
 */
package com.torlanix.graphql.api

import app.shop.base.config.AppConfig
import app.welcome.core.repo.store.RetailStoreSettings

/** The shop's state at start: its settings and theme colours. */
class AppStateQuery(val shopId: Int = AppConfig.shopId) :
    GraphQLQuery<AppStateQuery.Data>("AppState", Data::class.java) {

    data class Data(val shop: Shop?)

    /**
     * Only id is required; isShopHomeV4Enabled defaults to false and domain to null.
     */
    data class Shop(
        val id: Int,
        val retailStore: RetailStoreSettings.ShopSettings?,
        val name: String?,
        val colors: Map<String, String>?,
        val isShopHomeV4Enabled: Boolean = false,
        val domain: String? = null,
    )
}
