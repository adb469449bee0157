package com.torlanix.base.menu

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import com.torlanix.base.menu.shareview.ShareActionProvider

object MenuHelper {

    /** Adds the item of [type], shown always, with its action view from its provider. */
    @JvmStatic
    fun addMenuItem(activity: Activity, menu: Menu, type: MenuType): MenuActionItem {
        // An exhaustive when: a new MenuType does not compile until it gets a provider here.
        val provider = when (type) {
            MenuType.Share -> ShareActionProvider(activity)
        }
        val item = menu.add(Menu.NONE, type.itemId, Menu.NONE, type.titleRes)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The provider's view shows in the toolbar in place of the title.
        item.actionView = provider.onCreateActionView()
        return MenuActionItem(item, provider)
    }
}
