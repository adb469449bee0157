/*
 * Wires the activity's share menu item to a listener at construction; the helper keeps no
 * reference to the menu or the listener afterwards.
 */
package app.welcome.core.menu.share

import android.app.Activity
import android.view.Menu
import app.core.base.share.listener.ShareListener
import com.torlanix.base.menu.MenuHelper
import com.torlanix.base.menu.MenuType
import com.torlanix.base.menu.shareview.ShareActionProvider

/** Adds the share item to [menu]; a press tells [shareListener]. */
class ShareMenuHelper(activity: Activity, menu: Menu, shareListener: ShareListener) {
    /**
     * The listener is set only when the added item's action provider is a ShareActionProvider.
     */
    init {
        (MenuHelper.addMenuItem(activity, menu, MenuType.Share).actionProvider as? ShareActionProvider)?.shareListener = shareListener
    }
}
