package com.torlanix.data.model.layout

/**
 * One CMS layout item: its target and link.
 */
data class LayoutTemplateData(
    var targetInfo: LayoutTargetInfo? = null,
    var link: String? = null,
)
