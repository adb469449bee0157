package app.image.dialog

import android.os.Bundle
import android.os.Parcelable
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.router.DeepLinkRouter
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

    /** A message with an OK button running [okClickListener]. */
    @JvmStatic
    fun showMessage(context: Context?, message: String?, okClickListener: DialogInterface.OnClickListener?) {
        context ?: return
        AlertDialog.Builder(context).setMessage(message)
            .setPositiveButton(android.R.string.ok, okClickListener)
            .setCancelable(false)
            .show()
    }

    /** A question with OK and cancel buttons. */
    @JvmStatic
    fun showConfirmDialog(
        context: Context?,
        message: String?,
        okClickListener: DialogInterface.OnClickListener?,
        cancelClickListener: DialogInterface.OnClickListener?,
    ) {
        context ?: return
        AlertDialog.Builder(context).setMessage(message)
            .setPositiveButton(android.R.string.ok, okClickListener)
            .setNegativeButton(android.R.string.cancel, cancelClickListener)
            .setCancelable(false)
            .show()
    }

    /** A dialog with a title, a message and up to two buttons; nothing when there is no context. */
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
    ) {
        context ?: return
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setCancelable(isCancelable).setOnDismissListener(dismissListener)
        okText?.let { builder.setPositiveButton(it, okClickListener) }
        cancelText?.let { builder.setNegativeButton(it, cancelClickListener) }
        builder.show()
    }
}
