package app.shoppingcart.couponselector

/** A short message, shown as a toast. */
class MessageEvent(val message: String)

/** An error message, shown in a message dialog. */
class ErrorEvent(val message: String)

/** A dialog's message, and what confirming it runs. */
class DialogEvent(val message: String, val callback: () -> Unit)

/** Asks the screen to go back. */
class CloseEvent

/** Asks the screen to refresh its key-in field. */
class RefreshEvent
