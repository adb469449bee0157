/*
 * Contract for handlers picked by navigation type: findHandler selects one through supportsType,
 * then createNavigator builds its action, which may be null.
 */
package app.promo.router

import app.shop.base.data.layout.LayoutTargetType as NavigationType
import app.module.call.PhoneCall
import com.torlanix.data.model.layout.LayoutTemplateData

interface RouteHandler : RouteHandlerLookup {
    fun supportsType(type: NavigationType): Boolean

    fun createNavigator(data: LayoutTemplateData): PhoneCall?
}
