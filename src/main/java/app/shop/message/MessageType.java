package app.shop.message;

/** The boxes of the message center. */
public enum MessageType {
    /**
     * The constant's name is the message center link's type parameter, so renaming it changes the
     * URL.
     */
    NormalMessage
}
