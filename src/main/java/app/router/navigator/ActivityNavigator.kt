/*
 * Starts activity routes by building an explicit intent for the route's target with its args,
 * resolving flags, and handing off to startIntent, which ExternalNavigator shares. startIntent
 * starts for a result only from an Activity, applies the route's transition, then calls onArrive.
 */
package app.router.navigator

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.router2.Router2
import com.torlanix.nineyirouter.RouteMeta

open class ActivityNavigator : RouteNavigator {

    override fun navigate(route: RouteMeta, context: Context, onArrive: ((RouteMeta) -> Unit)?) {

        val intent = Intent(context, route.targetClass)
        intent.putExtras(route.args)

        // routeOptions.flags wins; the stored launchFlags value is only the fallback, and 0 leaves
        // flags unset.
        var flags = route.routeOptions.flags

        if (flags == null) {
            // Example: null options flags and null launchFlags give 0, so the intent keeps its
            // default flags; options flags of 0 ignore any launchFlags.
            flags = route.launchFlags ?: 0
        }

        if (flags != 0) {
            intent.flags = flags
        }

        if (context !is Activity) {
            // This is added after the assignment above so it is not overwritten; Android requires
            // a new task when starting from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        startIntent(route.routeOptions.requestCode, context, intent, route, onArrive)
    }

    fun startIntent(
        requestCode: Int,
        currentContext: Context,
        intent: Intent,
        route: RouteMeta,
        onArrive: ((RouteMeta) -> Unit)?
    ) {

        if (requestCode >= 0) {
            // Need start for result.
            if (currentContext is Activity) {
                ActivityCompat.startActivityForResult(
                    currentContext,
                    intent,
                    requestCode,
                    null
                )
            } else {
                // Nothing is started in this case, yet onArrive below still runs.
                Router2.logger.logDebug(
                    Router2.logger.tag,
                    "Must use [navigation(activity, ...)] to support [startActivityForResult]"
                )
            }
        } else {
            // No need start activity for result.
            ContextCompat.startActivity(
                currentContext,
                intent,
                null
            )
        }

        val enterAnim = route.enterAnimRes
        val exitAnim = route.exitAnimRes
        // The transition applies only when both resources differ from -1.
        if (-1 != enterAnim && -1 != exitAnim && currentContext is Activity) {
            currentContext.overridePendingTransition(enterAnim, exitAnim)
        }

        onArrive?.invoke(route)
    }
}
