package app.router2

import android.content.res.Resources
import android.util.AttributeSet
import app.router.nav.RouteType
import com.torlanix.nineyirouter.ParentRouteTransInfo
import com.torlanix.nineyirouter.routeargs.RouteArgument
import org.xmlpull.v1.XmlPullParser

/**
 * Handles one child tag of a route element; the parser argument is ignored and the constructor's
 * parser is read instead, so both must point at the same position. Unknown tag names are skipped
 * silently.
 */
class ArgumentTagHandler(
    private val loader: RouteXmlParser,
    private val parser: XmlPullParser,
    private val routeStored: RouteStored,
    private val resources: Resources,
    private val attributes: AttributeSet,
    private val ownerId: Int,
    private val parentKey: String?,
    private val routeName: String,
) : (XmlPullParser) -> Unit {
    override fun invoke(it: XmlPullParser) {
        when (parser.name) {
            "nyinterceptor" -> loader.parseInterceptor(routeStored, resources, attributes, parser, ownerId)

            "args" -> loader.parseArgument(
                routeStored = routeStored,
                resources = resources,
                attributes = attributes,
                parser = parser,
                ownerId = ownerId
            )

            "parentargs" -> {
                // A "parentargs" tag with no parent key fails the whole load instead of being
                // skipped.
                val parent = parentKey
                    ?: throw IllegalArgumentException("parentargs should be used with attr\"parent\" in $routeName")
                // Deferred so the argument is only parsed when the route is a fragment; other
                // route types never touch these attributes.
                val createArg: () -> RouteArgument = {
                    loader.createParentArgument(resources, attributes, parser, ownerId)
                }
                // Parent arguments only apply to fragment routes
                if (routeStored.type == RouteType.FRAGMENT) {
                    ParentRouteTransInfo(parent)
                        .apply {
                            // Defaults are written straight into the parent info's defaultArgs
                            // bundle.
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
