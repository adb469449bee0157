/*
 * Requests the FloatingToolbox operation for shopId, by default the configured shop. Its items
 * list may be null.
 */
package com.torlanix.graphql.api

import app.shared.toolbox.item.ToolboxItem
import app.shop.base.config.AppConfig

/** The shop's floating toolbox items. */
class FloatingToolboxQuery(val shopId: Int = AppConfig.shopId) :
    GraphQLQuery<FloatingToolboxQuery.Data>("FloatingToolbox", Data::class.java) {

    data class Data(val items: List<ToolboxItem>?)
}
