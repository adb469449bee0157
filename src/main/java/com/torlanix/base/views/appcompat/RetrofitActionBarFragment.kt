package com.torlanix.base.views.appcompat

/** An [ActionBarFragment] whose screen loads from the shop server. */
open class RetrofitActionBarFragment : ActionBarFragment()
