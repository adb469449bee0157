package app.router.nav

import android.content.Context
import android.os.Bundle
import android.util.Xml
import androidx.annotation.XmlRes
import app.router.resolve.RouteResolver
import app.router2.DeterminerParser
import app.router2.InterceptorTagHandler
import app.router2.RouteStored
import app.router2.RouteXmlParser
import app.router2.RoutingIds
import app.router2.StaticInterceptorSource
import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.airport.RouteInterceptor
import com.torlanix.nineyirouter.interceptor.GlobalInterceptor
import com.torlanix.nineyirouter.exception.HandlerException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * #1.This is the nav router center.
 * #2.This can help init the each router map.
 * #3.When [NyRouter] is [init], it will auto load [RouteXmlParser].
 */
object NyRouter {

	/**
	 * All route cluster.
	 */
	private val routeMap: MutableMap<String, RouteStored> = HashMap()
	private val interceptorMap: MutableMap<String, RouteInterceptor> = HashMap()

	/**
	 * XML parser.
	 */
	private lateinit var navInflater: RouteXmlParser

	fun getNavInflater(): RouteXmlParser = navInflater

	/**
	 * Gets the [routeMap]
	 */
	fun getRouteMap(): MutableMap<String, RouteStored> {
		// Returns the backing map itself; callers that mutate it change the router's routes.
		return routeMap
	}

	/**
	 * Gets the [RouteMeta]
	 */
	fun getRouteMeta(path: String): RouteMeta? {

		// Stays null when the path is not registered, so callers get null for unknown routes.
		var routeMeta: RouteMeta? = null

		routeMap[path]?.let {

			// A fresh Bundle per lookup keeps callers from mutating the stored defaults.
			val bundle = Bundle()
			bundle.putAll(it.defaultArgs)

			routeMeta = RouteMeta(
				it.type,
				it.name,
				it.id,
				bundle,
				it.keys,
				it.routeArgs,
				it.parentInfo
			)

			// trans origin data to route meta.
			routeMeta?.launchFlags = it.flags
			// The stored flags value is carried in launchFlags; ActivityNavigator uses it as
			// intent flags when routeOptions.flags is null.
			routeMeta?.enterAnimRes = it.enterAnim
			routeMeta?.exitAnimRes = it.exitAnim
		}

		return routeMeta
	}

	/**
	 * Returns the backing map; InterceptorChain.loadInterceptor caches new instances into it.
	 */
	fun getInterceptorsMap(): MutableMap<String, RouteInterceptor> {
		return interceptorMap
	}

	/**
	 * Init all atlas.
	 */
	@Synchronized
	@Throws(HandlerException::class)
	fun init(
		context: Context,
		@XmlRes interceptorId: Int,
		loadInterceptorKey: (InterceptorRegistrar) -> Unit,
		@XmlRes customDeterminerId: Int,
		loadCustomDeterminers: (List<RouteResolver<*>>) -> Unit
	) {

		// Clear all caches.
		routeMap.clear()
		// Both maps are cleared before reloading, so a repeated init never keeps stale entries.
		interceptorMap.clear()

		// Init core.
		try {

			// The parser must be assigned before loadInterceptors and loadDeterminers, which read
			// its context through with(navInflater).
			navInflater =
				RouteXmlParser(context).apply {
					this.load(RoutingIds.routing_router) { routeMapRegistrar ->
						routeMapRegistrar.addRoutes(routeMap)
					}
				}

			// Interceptors load before determiners; any failure in the route parse is rethrown as
			// HandlerException.
			loadInterceptors(interceptorId) { loadInterceptorKey(it) }
			loadDeterminers(customDeterminerId) { loadCustomDeterminers(it) }
		} catch (e: Exception) {
			throw HandlerException(
				"NyRouter init atlas center exception! [${e.message}]"
			)
		}
	}

	/**
	 * Resolve the xml custom-determiner-list file and pass the result to [loadDeterminers].
	 */
	fun loadDeterminers(
		@XmlRes customDeterminerId: Int,
		loadDeterminers: (List<RouteResolver<*>>) -> Unit
	) {
		// Zero means no resource was given, so determiner loading is skipped.
		if (customDeterminerId == 0) return

		with(navInflater) {

			val res = context.resources
			val parser = res.getXml(customDeterminerId)
			val attrs = Xml.asAttributeSet(parser)
			try {
				var type: Int
				// Skips the prolog until the root tag; ending the document first leaves type at
				// END_DOCUMENT.
				while (parser.next().also { type = it } != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
					// Skip to the first start tag.
				}
				if (type != XmlPullParser.START_TAG) {
					throw XmlPullParserException("no start tag found")
				}

				val resultDeterminerList = mutableListOf<RouteResolver<*>>()

				forEachChild(
					parser,
					DeterminerParser(
						loader = navInflater,
						parser = parser,
						res = res,
						attrs = attrs,
						determiners = resultDeterminerList
					)
				)

				// The callback is called only after a full parse; any parse error is swallowed and
				// the callback is never called.
				loadDeterminers.invoke(resultDeterminerList)
			} catch (e: Exception) {
				// If exception. Auto ignore.
			} finally {
				// Closes the XmlResourceParser on success and on failure alike.
				parser.close()
			}
		}
	}

	/**
	 * Resolve the xml interceptor-list file, register the interceptors and pass them to [loadInterceptors].
	 */
	fun loadInterceptors(
		@XmlRes interceptorId: Int,
		loadInterceptors: (InterceptorRegistrar) -> Unit
	) {
		// Zero means no resource was given, so interceptor loading is skipped.
		if (interceptorId == 0) return

		with(navInflater) {

			val res = context.resources
			val parser = res.getXml(interceptorId)
			val attrs = Xml.asAttributeSet(parser)
			try {
				var type: Int
				while (parser.next().also { type = it } != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
					// Skip to the first start tag.
				}
				if (type != XmlPullParser.START_TAG) {
					throw XmlPullParserException("no start tag found")
				}

				val resultInterceptorMap = mutableMapOf<String, GlobalInterceptor>()

				forEachChild(
					parser,
					InterceptorTagHandler(
						loader = navInflater,
						parser = parser,
						resources = res,
						attributes = attrs,
						interceptors = resultInterceptorMap
					)
				)

				// Parsed interceptors are first copied into the shared map, then handed to the
				// caller's registrar.
				StaticInterceptorSource(interceptors = resultInterceptorMap).let {
					it.addInterceptors(interceptorMap)
					loadInterceptors.invoke(it)
				}
			} catch (e: Exception) {
				// If exception. Auto ignore.
			} finally {
				// Closes the XmlResourceParser whether parsing succeeded or not.
				parser.close()
			}
		}
	}

}
