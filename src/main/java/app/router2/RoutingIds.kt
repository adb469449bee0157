package app.router2

import com.torlanix.R

/**
 * The routing resources, each equal to its R field.
 */
object RoutingIds {
    /**
     * Both are const, so these R fields must be compile-time constants.
     */
    const val routing_router = R.xml.routing_router
    const val content_frame = R.id.content_frame
}
