package com.torlanix.base.menu

import android.content.Context
import android.view.View
import androidx.core.view.ActionProvider

/** A toolbar item's action view that handles its own clicks. */
abstract class BaseActionProvider(context: Context) : ActionProvider(context), View.OnClickListener {
    /** How far the toolbar behind the item has turned solid: 0 over the page's picture, 1 solid. */
    var colorState: Float = 0f
}
