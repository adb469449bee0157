package app.image.dialog

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.os.Bundle
import android.widget.CompoundButton
import android.os.Parcelable
import android.app.Activity
import androidx.lifecycle.MutableLiveData
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.DisplayMetrics
import android.util.TypedValue
import app.util.StringUtils
import app.welcome.AppContainer
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.widget.TextView
import android.app.AlertDialog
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
            // A null value of any type is stored as a null string, so the key exists and reads
            // back as null.
            value == null -> bundle.putString(key, null)
            // Types are checked in order against the declared type. A type that is both Parcelable
            // and Serializable goes in as Parcelable.
            Parcelable::class.java.isAssignableFrom(type) -> bundle.putParcelable(key, value as Parcelable)
            String::class.java == type -> bundle.putString(key, value as String)
            // String is Serializable too. It is matched just above, so it goes in through
            // putString.
            Serializable::class.java.isAssignableFrom(type) -> bundle.putSerializable(key, value as Serializable)
            else -> throw IllegalArgumentException("${type.name} cannot be put in a Bundle")
        }
    }

    @JvmStatic
    fun logWarning(logger: RouterLogger, message: String?) {
        // Logs under the logger's own tag.
        logger.logWarning(logger.tag, message)
    }

    /**
     * The deep-link resolver for [activity]'s screen; it carries the activity's extras, where a
     * login hands on the screen to open after it.
     */
    @JvmStatic
    fun getRouteTarget(activity: Activity?): DeepLinkResolver = DeepLinkRouter().apply {
        // A null activity, or one without an intent, gives null extras.
        activityExtras = activity?.intent?.extras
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
        // postValue can be called from any thread. Several posts before the main thread runs are
        // delivered once.
        liveData.postValue(Unit)
    }

    /** A copy of [drawable] tinted [color] (on top of any [mode] flags, 0 for none). */
    @JvmStatic
    fun tintDrawable(drawable: Drawable, color: Int, mode: Int): Drawable =
        drawable.mutate().also { it.setTint(color) }

    /** Draws a compound button and its text in [checkedColor] when checked, else [uncheckedColor]. */
    @JvmStatic
    fun setViewColors(view: CompoundButton, checkedColor: Int, uncheckedColor: Int) {
        // The first matching state wins. The empty array matches every state that is not checked.
        val states = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(checkedColor, uncheckedColor),
        )
        view.setTextColor(states)
        view.buttonTintList = states
    }

    /** Fills [view]'s shape background with [color] and borders it with [strokeColor]. */
    @JvmStatic
    fun setViewColors(view: View, color: Int, strokeColor: Int) {
        (view.background as? GradientDrawable)?.run {
            // Only a GradientDrawable background changes. Any other background is left as it is.
            setColor(color)
            // The border is 1 dp, which is 3 px at density 3.
            setStroke(dpToPx(1f, view.resources.displayMetrics), strokeColor)
        }
    }

    /**
     * The result is truncated, so 1.5 dp at density 1 gives 1 px.
     */
    @JvmStatic
    fun dpToPx(dp: Float, metrics: DisplayMetrics): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()

    /**
     * Reads the app's resources, not a themed context's. An unknown id throws.
     */
    @JvmStatic
    fun getDimensionPixelSize(dimenRes: Int): Int = AppContainer.getResources().getDimensionPixelSize(dimenRes)

    /** Appends [text] to [builder] with [span] over it. */
    @JvmStatic
    fun appendWithSpan(builder: SpannableStringBuilder, text: CharSequence, span: Any) {
        // The span covers only the appended text. EXCLUSIVE_EXCLUSIVE keeps later text at either
        // edge out of it.
        val start = builder.length
        builder.append(text)
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Runs the call off the main thread and answers on it. */
    @JvmStatic
    fun <T> applySchedulers(flowable: Flowable<T>): Flowable<T> =
        flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** Logs a failed call's error before it goes on down the stream. */
    @JvmStatic
    fun <T> handleApiError(flowable: Flowable<T>): Flowable<T> = flowable.doOnError { StringUtils.logError(it) }

    /** An alert with [message] and up to two buttons; nothing without a context. */
    @JvmStatic
    fun showDialog(
        context: Context?,
        title: String?,
        message: String?,
        okText: String?,
        okClickListener: DialogInterface.OnClickListener?,
        cancelText: String?,
        cancelClickListener: DialogInterface.OnClickListener?,
        isCancelable: Boolean,
        dismissListener: DialogInterface.OnDismissListener?,
    ): AlertDialog? {
        context ?: return null
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setCancelable(isCancelable).setOnDismissListener(dismissListener)
        // A null button text leaves that button off.
        okText?.let { builder.setPositiveButton(it, okClickListener) }
        cancelText?.let { builder.setNegativeButton(it, cancelClickListener) }
        // show both creates the dialog and displays it.
        return builder.show()
    }

    /** A titled message with one button; the dialog, or null without a context. */
    @JvmStatic
    fun showDialog(context: Context?, title: String?, message: String?, okText: String?, okClickListener: DialogInterface.OnClickListener?): AlertDialog? =
        showDialog(context, title, message, okText, okClickListener, null, null, true, null)

    /** Sets [view]'s text colour, [pressedColor] while pressed. */
    @JvmStatic
    fun setTextColors(view: TextView, color: Int, pressedColor: Int) {
        // The pressed state is listed first, and every other state takes color.
        view.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()), intArrayOf(pressedColor, color)))
    }

    /** A message with an OK button running [okClickListener]; the dialog, or null without a context. */
    @JvmStatic
    fun showDialog(context: Context?, message: String?, okClickListener: DialogInterface.OnClickListener?): AlertDialog? =
        showDialog(context, null, message, context?.getString(android.R.string.ok), okClickListener, null, null, false, null)

    /** A message with an OK button running [okClickListener]. */
    @JvmStatic
    fun showMessage(context: Context?, message: String?, okClickListener: DialogInterface.OnClickListener?) {
        // Same as the three-argument showDialog: the alert can't be cancelled and the dialog is
        // dropped.
        showDialog(context, message, okClickListener)
    }

    /** A message with an OK button running [okClickListener]. */
    @JvmStatic
    fun showMessageDialog(context: Context?, message: String?, okClickListener: DialogInterface.OnClickListener?) {
        showDialog(context, message, okClickListener)
    }

    /** A question with OK and cancel buttons. */
    @JvmStatic
    fun showConfirmDialog(
        context: Context?,
        message: String?,
        okClickListener: DialogInterface.OnClickListener?,
        cancelClickListener: DialogInterface.OnClickListener?,
    ) {
        // Without a context nothing shows.
        context ?: return
        // Back and taps outside don't close this dialog, so one of the two buttons has to be
        // pressed.
        AlertDialog.Builder(context).setMessage(message)
            .setPositiveButton(android.R.string.ok, okClickListener)
            .setNegativeButton(android.R.string.cancel, cancelClickListener)
            .setCancelable(false)
            .show()
    }

    /** An alert with [message] and an OK button that runs [okListener]; nothing without a context. */
    @JvmStatic
    fun showAlertDialog(context: Context?, message: String?, okListener: DialogInterface.OnClickListener?) {
        context ?: return
        // The AppCompat builder needs a context with an AppCompat theme.
        androidx.appcompat.app.AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, okListener).show()
    }

    /** Marks an icon's text: the app draws its icons as words, in bold. */
    @JvmStatic
    fun applyIconFont(view: TextView) {
        // Only the typeface changes, so the text and its size stay as set.
        view.typeface = Typeface.DEFAULT_BOLD
    }
}
