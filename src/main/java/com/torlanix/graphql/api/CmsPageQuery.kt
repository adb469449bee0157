package com.torlanix.graphql.api

import app.shop.base.config.AppConfig
import com.torlanix.data.model.layout.LayoutTargetInfo

/** A CMS page of the shop by its kind and code (no code for the main page): its title and layout items. */
class CmsPageQuery(
    val pageType: String,
    val code: String?,
    val shopId: Int = AppConfig.shopId,
) : GraphQLQuery<CmsPageQuery.Data>("CmsPage", Data::class.java) {

    data class Data(val page: Page?)

    /**
     * items may be null as well as empty; treat both as a page with no layout items.
     */
    data class Page(
        val title: String?,
        val hideFloatingToolbox: Boolean,
        val items: List<Item>?,
    )

    /** One layout item: what it shows and what it opens. */
    data class Item(
        val title: String?,
        val imageUrl: String?,
        val targetInfo: LayoutTargetInfo?,
        val link: String?,
    )
}
