/*
 * Reads a routing XML resource into a name-keyed map of RouteStored destinations and hands that
 * map to a caller-supplied registrar callback. load walks the root element's direct children: each
 * nyactivity, nyfragment or nyexternal tag becomes one destination. Activity args and
 * nyinterceptor children go to parseArgument and parseInterceptor, and fragment children go to an
 * ArgumentTagHandler. One AttributeSet is built over the parser and shared by all of them, so
 * attributes are read from whichever tag the parser is on at the time. destinationNames outlives
 * each load call and lets a fragment refer to a parent declared before it.
 */
package app.router2

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Xml
import androidx.annotation.XmlRes
import androidx.core.content.res.getResourceIdOrThrow
import app.router.args.ArgumentTypeChecker
import app.router.nav.RouteMapRegistrar
import app.router.nav.RouteType
import com.torlanix.nineyirouter.routeargs.RouteArgument
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class RouteXmlParser(
    private val mContext: Context
) {

    val context: Context get() = mContext

    /**
     * Resource id to destination name, filled as each destination is read. A fragment's parent is
     * looked up here, so the parent must appear earlier in the file or in an earlier load call.
     * The map is never cleared.
     */
    private val destinationNames: MutableMap<Int, String> = mutableMapOf()

    /**
     * Parses the whole document before calling loadInto once, so a malformed entry throws and
     * nothing from this resource is registered. The finally block closes the parser whether
     * parsing succeeds or fails.
     */
    fun load(
        @XmlRes routingId: Int,
        loadInto: (RouteMapRegistrar) -> Unit
    ) {
        val res = mContext.resources
        val parser = res.getXml(routingId)
        val attrs: AttributeSet = Xml.asAttributeSet(parser)
        try {
            var type: Int
            // Skips the prolog and any leading events until the root start tag. An empty document
            // ends the loop at END_DOCUMENT and is rejected just below.
            do {
                type = parser.next()
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("no start tag found")
            }
            val atlas = mutableMapOf<String, RouteStored>()
            // Only direct children of the root are visited here; each branch consumes its own
            // nested tags.
            parser.forEachChild {
                when (it.name) {
                    "nyactivity" -> {
                        val a = res.obtainAttributes(attrs, RouteStyleable.NyRouteActivity)
                        // nyflags defaults to -1, which selects LaunchMode.Default when the
                        // attribute is absent.
                        val launchModeInt = a.getInt(RouteStyleable.NyRouteActivity_nyflags, LaunchMode.Default.value)
                        val name = a.getString(RouteStyleable.NyRouteActivity_android_name)
                            ?: throw IllegalArgumentException("destination should have a name")
                        val routeId = a.getResourceIdOrThrow(RouteStyleable.NyRouteActivity_android_id)
                        // first throws NoSuchElementException for a value outside -1..4. For
                        // example, nyflags 3 selects NewTaskClearTop, which gives
                        // FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK.
                        val launchMode = LaunchMode.values().first { it.value == launchModeInt }
                        // Default maps to null flags. ClearTopNewTask and NewTaskClearTop produce
                        // the same flag pair.
                        val launchFlag: Int? = when (launchMode) {
                            LaunchMode.NewTask -> Intent.FLAG_ACTIVITY_NEW_TASK
                            LaunchMode.NewTaskClearTop ->
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            LaunchMode.NewTaskClearTask ->
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            LaunchMode.ClearTop -> Intent.FLAG_ACTIVITY_CLEAR_TOP
                            LaunchMode.ClearTopNewTask ->
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            else -> null
                        }
                        // An animation that is not set is stored as -1, not 0.
                        val enterAnim = a.getResourceId(RouteStyleable.NyRouteActivity_enterAnim, -1)
                        val exitAnim = a.getResourceId(RouteStyleable.NyRouteActivity_exitAnim, -1)
                        val activity = RouteStored(
                            type = RouteType.ACTIVITY,
                            name = name,
                            id = routeId,
                            flags = launchFlag,
                            enterAnim = enterAnim,
                            exitAnim = exitAnim
                        )
                        // Only non-zero ids are recorded for parent lookup.
                        if (activity.id != 0) {
                            destinationNames += activity.id to activity.name
                        }
                        // Reads the activity's own children while the attribute array is still
                        // open; the array is recycled after the loop.
                        parser.forEachChild {
                            when (it.name) {
                                "args" -> {
                                    parseArgument(activity, res, attrs, parser, routingId)
                                }
                                "nyinterceptor" -> {
                                    parseInterceptor(activity, res, attrs, parser, routingId)
                                }
                            }
                        }
                        a.recycle()
                        // Destinations are keyed by name, so a later tag with the same name
                        // replaces an earlier one.
                        atlas[activity.name] = activity
                    }
                    "nyfragment" -> {
                        val a = res.obtainAttributes(attrs, RouteStyleable.NyRouteFragment)
                        val parentId = a.getResourceId(RouteStyleable.NyRouteFragment_parent, 0)
                        // A parentId of 0 means no parent was given. A non-zero id missing from
                        // destinationNames throws rather than leaving the parent unset.
                        val parent: String? = if (parentId != 0) {
                            destinationNames[parentId] ?: throw IllegalArgumentException(
                                "parent destination should be disclaimed first"
                            )
                        } else {
                            null
                        }
                        // className and the destination name both come from the android:name
                        // attribute.
                        val className = a.getString(RouteStyleable.NyRouteFragment_android_name)
                            ?: throw IllegalArgumentException("fragment destination need a name")
                        val enterAnim = a.getResourceId(RouteStyleable.NyRouteFragment_enterAnim, -1)
                        val exitAnim = a.getResourceId(RouteStyleable.NyRouteFragment_exitAnim, -1)
                        val fragment = RouteStored(
                            RouteType.FRAGMENT,
                            a.getString(RouteStyleable.NyRouteFragment_android_name)
                                ?: throw IllegalArgumentException("destination should have a name"),
                            a.getResourceIdOrThrow(RouteStyleable.NyRouteFragment_android_id),
                            flags = null,
                            enterAnim = enterAnim,
                            exitAnim = exitAnim
                        )
                        if (fragment.id != 0) {
                            destinationNames += fragment.id to fragment.name
                        }
                        // Fragment children are delegated to ArgumentTagHandler, which receives
                        // this parser object along with the parent name and class name.
                        parser.forEachChild(
                            ArgumentTagHandler(
                                this,
                                parser,
                                fragment,
                                res,
                                attrs,
                                routingId,
                                parent,
                                className
                            )
                        )
                        a.recycle()
                        atlas[fragment.name] = fragment
                    }
                    "nyexternal" -> {
                        val a = res.obtainAttributes(attrs, RouteStyleable.NyRouteExternal)
                        // An external destination uses its android:name value as the URI string
                        // and doubles it as the atlas key. It carries no flags or custom
                        // animations.
                        val uriString =
                            a.getString(RouteStyleable.NyRouteExternal_android_name)
                                ?: throw IllegalArgumentException("external destination need a name")
                        val external = RouteStored(
                            RouteType.EXTERNAL,
                            a.getString(RouteStyleable.NyRouteExternal_android_name)
                                ?: throw IllegalArgumentException("destination should have a name"),
                            a.getResourceIdOrThrow(RouteStyleable.NyRouteExternal_android_id),
                            flags = null
                        )

                        if (external.id != 0) {
                            destinationNames += external.id to external.name
                        }
                        a.recycle()
                        atlas[external.name] = external
                    }
                }
            }
            loadInto(AtlasLoader(atlas))
        } finally {
            parser.close()
        }
    }

    /**
     * Reads an args tag into a RouteArgument and appends it to the destination. Arguments that are
     * nullable or have a default are also passed to bindArgument with destination.defaultArgs and
     * null.
     */
    fun parseArgument(
        destination: RouteStored,
        res: Resources,
        attrs: AttributeSet,
        parser: XmlPullParser,
        routingId: Int
    ) {
        val a = res.obtainAttributes(attrs, RouteStyleable.NyRouteArgs)

        val argument = readArgument(a, res, routingId)
        destination.routeArgs += argument
        if (argument.hasDefaultValue || argument.nullable) {
            argument.bindArgument(destination.defaultArgs, null)
        }
        a.recycle()
    }

    /**
     * Appends the interceptor's name to destination.keys and throws if the name attribute is
     * missing. Duplicate names are added again.
     */
    fun parseInterceptor(
        destination: RouteStored,
        res: Resources,
        attrs: AttributeSet,
        parser: XmlPullParser,
        routingId: Int
    ) {
        val a = res.obtainAttributes(attrs, RouteStyleable.NyInterceptor)

        destination.keys += (a.getString(RouteStyleable.NyInterceptor_android_name)
            ?: throw IllegalArgumentException("Interceptor should indicate a name"))
        a.recycle()
    }

    /**
     * The caller owns the TypedArray and must recycle it. routeName becomes the argument's route,
     * android:name its type and android:defaultValue its default. hasDefaultValue is true exactly
     * when a default string is present. The resource package name of routingId is used both for
     * the type check and for the argument itself.
     */
    fun readArgument(
        a: TypedArray,
        res: Resources,
        routingId: Int
    ): RouteArgument {
        val name = a.getString(RouteStyleable.NyRouteArgs_routeName)
            ?: throw XmlPullParserException("argument should have a name")
        val nullable = a.getBoolean(RouteStyleable.NyRouteArgs_nullable, false)
        val type = a.getString(RouteStyleable.NyRouteArgs_android_name)
            ?: throw IllegalArgumentException("argument should have a type")
        val default = a.getString(RouteStyleable.NyRouteArgs_android_defaultValue)
        ArgumentTypeChecker.check(type, res.getResourcePackageName(routingId))
        return RouteArgument(
            type,
            res.getResourcePackageName(routingId),
            nullable,
            defaultValue = default,
            hasDefaultValue = (default != null),
            route = name
        )
    }

    /**
     * The JvmName keeps this public wrapper's JVM signature from clashing with the private
     * extension below, since both take an XmlPullParser and a function.
     */
    @JvmName("forEachChildOf")
    fun forEachChild(parser: XmlPullParser, block: (XmlPullParser) -> Unit) = parser.forEachChild(block)

    /**
     * Calls block once for each direct child start tag of the element the parser is on, and stops
     * at that element's end tag. For example, called on the root at depth 1, startDepth is 2. Each
     * depth-2 start tag reaches block, deeper start tags are skipped, and the root's END_TAG at
     * depth 1 ends the loop. If block does not consume a child's subtree, that child's descendants
     * are passed over by this loop.
     */
    private fun XmlPullParser.forEachChild(block: (XmlPullParser) -> Unit) {
        val startDepth = depth + 1
        while (true) {
            val type = next()
            val depth = depth
            if (type == XmlPullParser.END_TAG && depth < startDepth) {
                break
            } else if (type == XmlPullParser.START_TAG && depth <= startDepth) {
                block(this)
            }
        }
    }

    /**
     * Maps the integer nyflags attribute to a launch mode; Default (-1) is the value used when the
     * attribute is absent.
     */
    private enum class LaunchMode(val value: Int) {
        ClearTop(0),
        ClearTopNewTask(1),
        NewTask(2),
        NewTaskClearTop(3),
        NewTaskClearTask(4),
        Default(-1)
    }
}
