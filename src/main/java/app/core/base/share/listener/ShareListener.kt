package app.core.base.share.listener

/** Told when the user asks to share what a screen shows. */
interface ShareListener {
    /**
     * Nothing is passed in; the listener works out what is shared.
     */
    fun onShare()
}
