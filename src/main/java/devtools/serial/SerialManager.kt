package devtools.serial

import android.app.Activity
import android.util.Log

/** Keeps the serial of the page each activity shows (a page's name and id), for the developer tools' log. */
class SerialManager private constructor() {
    private val serials = HashMap<String, String>()

    fun updateSerial(activity: Activity?, serial: String) {
        activity ?: return
        serials[activity.javaClass.name] = serial
        Log.d("SerialManager", "${activity.javaClass.simpleName}: $serial")
    }

    companion object {
        private val instance = SerialManager()

        @JvmStatic
        fun getInstance(): SerialManager = instance
    }
}
