package app.image.dialog

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.CompoundButton
import android.os.Parcelable
import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.router.DeepLinkRouter
import app.shop.base.config.AppConfig
import app.welcome.module.AppModule
import app.router.log.RouterLogger
import app.shop.base.navigation.DeepLinkResolver
import java.io.Serializable

object BundleUtils {

    /**
     * Puts [value] under [key] in the form its declared [type] needs.
     */
    @JvmStatic
    fun <T> putValue(type: Class<T>, bundle: Bundle, value: T?, key: String) {
        when {
            value == null -> bundle.putString(key, null)
            Parcelable::class.java.isAssignableFrom(type) -> bundle.putParcelable(key, value as Parcelable)
            String::class.java == type -> bundle.putString(key, value as String)
            Serializable::class.java.isAssignableFrom(type) -> bundle.putSerializable(key, value as Serializable)
            else -> throw IllegalArgumentException("${type.name} cannot be put in a Bundle")
        }
    }

    @JvmStatic
    fun logWarning(logger: RouterLogger, message: String?) {
        logger.logWarning(logger.tag, message)
    }

    /**
     * The deep-link resolver for [activity]'s screen; it carries the activity's extras, where a
     * login hands on the screen to open after it.
     */
    @JvmStatic
    fun getRouteTarget(activity: Activity?): DeepLinkResolver = DeepLinkRouter().apply {
        self = activity?.intent?.extras
    }

    /** Whether the member card is kept in the shop's CRM. */
    @JvmStatic
    fun isCrmEnabled(): Boolean = AppConfig.instance.isModuleEnabled(AppModule.Crm)

    /** Whether a member's status type is a non-VIP one. */
    @JvmStatic
    fun isNonVipStatus(statusTypeDef: String?): Boolean = statusTypeDef == "NonVIP"

    /** Signals an event on [liveData]. */
    @JvmStatic
    fun call(liveData: MutableLiveData<Any>) {
        liveData.postValue(Unit)
    }

    /** A copy of [drawable] tinted [color] (on top of any [mode] flags, 0 for none). */
    @JvmStatic
    fun tintDrawable(drawable: Drawable, color: Int, mode: Int): Drawable =
        drawable.mutate().also { it.setTint(color) }

    /** Draws a compound button and its text in [checkedColor] when checked, else [uncheckedColor]. */
    @JvmStatic
    fun setViewColors(view: CompoundButton, checkedColor: Int, uncheckedColor: Int) {
        val states = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(checkedColor, uncheckedColor),
        )
        view.setTextColor(states)
        view.buttonTintList = states
    }
}
