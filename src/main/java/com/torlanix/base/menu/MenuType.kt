package com.torlanix.base.menu

/** The action items a screen can add to its toolbar menu. */
enum class MenuType(val itemId: Int, val titleRes: Int) {
    /**
     * Id 1 is what the menu's selection callbacks receive for this item.
     */
    Share(1, app.core.ui.res.R.string.share)
}
