package com.torlanix.base.menu

import android.view.MenuItem
import android.view.View

/** A toolbar menu item, the view it shows as its icon and the provider that made that view. */
class MenuActionItem(val menuItem: MenuItem, val actionProvider: BaseActionProvider) {
    /**
     * Read from the item on each access, so it is null until an action view is set.
     */
    val icon: View? get() = menuItem.actionView
}
