package com.torlanix.data.model.layout

/**
 * What a layout item opens: the type's name, the target's id and its property letters (the
 * sort order at index 2, the list mode at index 6).
 */
data class LayoutTargetInfo(
    var targetType: String? = null,
    var targetId: String? = null,
    var targetProperty: String? = null,
)
