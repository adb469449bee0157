/*
 * Builds global interceptors from nyinterceptor tags. It reads the class name, gathers green-page
 * names from the tag's children, then creates the class by reflection with that list and stores it
 * in the caller's map.
 */
package app.router2

import android.content.res.Resources
import android.util.AttributeSet
import com.torlanix.nineyirouter.interceptor.GlobalInterceptor
import org.xmlpull.v1.XmlPullParser

class InterceptorTagHandler(
    private val loader: RouteXmlParser,
    private val parser: XmlPullParser,
    private val resources: Resources,
    private val attributes: AttributeSet,
    private val interceptors: MutableMap<String, GlobalInterceptor>,
) : (XmlPullParser) -> Unit {
    override fun invoke(element: XmlPullParser) {
        when (parser.name) {
            "nyinterceptor" -> {
                val typedArray = resources.obtainAttributes(attributes, RouteStyleable.NyInterceptor)
                val iClassName = typedArray.getString(RouteStyleable.NyInterceptor_android_name)
                    ?: throw IllegalArgumentException("Interceptor should indicate a name")
                val greenPages = ArrayList<String>()

                // The children must be read first, because the constructor receives the finished
                // green-page list.
                loader.forEachChild(parser, GreenPageTagHandler(loader, parser, greenPages, resources, attributes))
                val interceptor = try {
                    // The class needs a constructor taking a single List. A missing class, a
                    // missing constructor or a failed cast is rethrown as a plain Exception.
                    Class.forName(iClassName).getDeclaredConstructor(List::class.java)
                        .newInstance(greenPages) as GlobalInterceptor
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw Exception("$iClassName should be GlobalInterceptor")
                } finally {
                    // This runs on both success and failure, so the typed array is released either
                    // way.
                    typedArray.recycle()
                }
                // The key is the runtime class name, so a second tag for the same class replaces
                // the earlier instance.
                interceptors[interceptor::class.java.name] = interceptor
            }
        }
    }
}
