package app.welcome.base.env.context

import android.content.Context
import app.welcome.AppContainer

/** Hands out the context the app reads ([AppContainer.context]). */
class ContextProvider private constructor() {

    /**
     * Reads AppContainer.context on every call, so it follows any later replacement of that field.
     */
    fun getContext(): Context = AppContainer.context

    companion object {
        /**
         * One shared instance, created together with the companion.
         */
        private val instance = ContextProvider()

        @JvmStatic
        fun getInstance(): ContextProvider = instance
    }
}
