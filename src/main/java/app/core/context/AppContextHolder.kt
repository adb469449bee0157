package app.core.context

import android.content.Context
import app.welcome.AppContainer

/** The application's context, which the app's start puts in [AppContainer]. */
object AppContextHolder {
    @JvmStatic
    fun getAppContext(): Context = AppContainer.appContext
}
