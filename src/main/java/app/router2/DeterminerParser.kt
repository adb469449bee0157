/*
 * Turns a "determiner" XML element into a resolver instance. It reads the class name attribute,
 * creates that class reflectively through its no-argument constructor and appends it to the shared
 * determiners list. Elements with any other name are ignored. The element name is read from the
 * parser held in the constructor, not from the invoke argument.
 */
package app.router2

import android.content.res.Resources
import android.util.AttributeSet
import app.router.resolve.RouteResolver
import org.xmlpull.v1.XmlPullParser

class DeterminerParser(
    private val loader: RouteXmlParser,
    private val parser: XmlPullParser,
    private val res: Resources,
    private val attrs: AttributeSet,
    private val determiners: MutableList<RouteResolver<*>>
) : (XmlPullParser) -> Unit {
    override fun invoke(element: XmlPullParser) {
        when (parser.name) {
            "determiner" -> {
                val a = res.obtainAttributes(attrs, RouteStyleable.NyDeterminer)
                val name = a.getString(RouteStyleable.NyInterceptor_android_name)
                    ?: throw IllegalArgumentException("Interceptor should indicate a name")
                // Any failure to load, create or cast the class is printed and rethrown as a plain
                // Exception carrying the class name. The finally block recycles the attributes on
                // both paths.
                try{
                    determiners += Class.forName(name).newInstance() as RouteResolver<*>
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw Exception("$name should be sub class of UrlDeterminer")
                } finally {
                    a.recycle()
                }
            }
        }
    }
}
