package app.core.context

import android.content.Context
import app.welcome.AppContainer
import com.google.gson.Gson

/** The application's context and the app's Gson, for code that has neither at hand. */
object AppContextHolder {
    /**
     * One shared Gson with default settings. Gson instances are safe to reuse across threads.
     */
    @JvmField
    val gson: Gson = Gson()

    @JvmStatic
    fun getAppContext(): Context = AppContainer.getContext()
}
