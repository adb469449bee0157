/*
 * Starts an implicit intent built from the configured action and optional data URI, using the same
 * flag rules as ActivityNavigator; the route's args are not attached.
 */
package app.router.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torlanix.nineyirouter.RouteMeta

class ExternalNavigator : ActivityNavigator() {

	var action: String? = null
	var uri: Uri? = null

    override fun navigate(route: RouteMeta, context: Context, onArrive: ((RouteMeta) -> Unit)?) {

        // Throws IllegalArgumentException when no action was set through withAction or the
        // property.
        val action = requireNotNull(action) { "external action should be set" }

        val intent = Intent(action)
        uri?.let { intent.data = it }

        var flags = route.routeOptions.flags

        if (flags == null) {
            flags = route.launchFlags ?: 0
        }

        if (flags != 0) {
            intent.flags = flags
        }

        startIntent(route.routeOptions.requestCode, context, intent, route, onArrive)
    }

    fun withAction(action: String) {
        this.action = action
    }

    fun withData(data: Uri) {
        this.uri = data
    }

}
