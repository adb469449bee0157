/*
 * Declares a route resolver typed on plain String data, and reports String as the target class it
 * accepts.
 */
package com.torlanix.base.utils.router

import android.content.Context
import app.router.resolve.RouteResolver
import com.torlanix.nineyirouter.RouteMeta

class FDLDeterminer : RouteResolver<String>() {
    override fun matches(targetData: String): Boolean {
        TODO("Not yet implemented")
    }

    override fun getTargetClass(): Class<String> = String::class.java

    override fun buildRouteMeta(targetData: String, context: Context): RouteMeta {
        TODO("Not yet implemented")
    }
}
