/*
 * Collects the names from green child tags into the caller's list, in document order; any other
 * tag name is ignored.
 */
package app.router2

import android.content.res.Resources
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser

class GreenPageTagHandler(
    private val loader: RouteXmlParser,
    private val parser: XmlPullParser,
    private val greenPages: MutableList<String>,
    private val resources: Resources,
    private val attributes: AttributeSet,
) : (XmlPullParser) -> Unit {
    override fun invoke(element: XmlPullParser) {
        when (parser.name) {
            "green" -> {
                val typedArray = resources.obtainAttributes(attributes, RouteStyleable.NyGreenPage)
                // A green tag without android:name stops the whole parse with an exception.
                val name = typedArray.getString(RouteStyleable.NyGreenPage_android_name)
                    ?: throw IllegalArgumentException("green page should indicate a name")
                typedArray.recycle()
                // Duplicate names are kept, so the same page can appear twice.
                greenPages.add(name)
            }
        }
    }
}
