package devtools.serial

import android.app.Activity
import android.util.Log

/** Logs the serial of the page an activity shows (a page's name and id), for the developer tools. */
class SerialManager private constructor() {

    fun updateSerial(activity: Activity?, serial: String) {
        // A null activity logs nothing.
        activity ?: return
        Log.d("SerialManager", "${activity.javaClass.simpleName}: $serial")
    }

    companion object {
        /**
         * Created once with the class; getInstance always returns this same instance.
         */
        private val instance = SerialManager()

        @JvmStatic
        fun getInstance(): SerialManager = instance
    }
}
