/*
 * Handles the child tags of a route element as RouteXmlParser walks them. Interceptor and args
 * tags go to the loader's parse methods for the stored route, and a parentargs tag builds parent
 * transfer info with default arguments for fragment routes.
 */
package app.router2

import android.content.res.Resources
import android.util.AttributeSet
import app.router.nav.RouteType
import com.torlanix.nineyirouter.ParentRouteTransInfo
import com.torlanix.nineyirouter.routeargs.RouteArgument
import org.xmlpull.v1.XmlPullParser

data class ArgumentTagHandler(
    val loader: RouteXmlParser,
    val parser: XmlPullParser,
    val routeStored: RouteStored,
    val resources: Resources,
    val attributes: AttributeSet,
    val ownerId: Int,
    private val parentKey: String?,
    private val routeName: String,
) : (XmlPullParser) -> Unit {
    override fun invoke(element: XmlPullParser) {
        when (parser.name) {
            "nyinterceptor" -> loader.parseInterceptor(routeStored, resources, attributes, parser, ownerId)

            "args" -> loader.parseArgument(
                destination = routeStored,
                res = resources,
                attrs = attributes,
                parser = parser,
                routingId = ownerId
            )

            "parentargs" -> {
                // The parent attribute is required as soon as a parentargs tag appears, so this
                // throws even for non-fragment routes, whose parent arguments are then dropped.
                val parent = parentKey
                    ?: throw IllegalArgumentException("parentargs should be used with attr\"parent\" in $routeName")
                val createArg: () -> RouteArgument = ArgumentSupplier(this)
                // Parent arguments only apply to fragment routes
                if (routeStored.type == RouteType.FRAGMENT) {
                    ParentRouteTransInfo(parent)
                        .apply {
                            // Inside apply, defaultArgs is the new ParentRouteTransInfo's bundle,
                            // so the argument is bound there and not into the route's own
                            // defaults.
                            createArg().bindArgument(defaultArgs, null)
                        }
                        .also {
                            routeStored.parentInfo = it
                        }
                }
            }
        }
    }
}
