package app.welcome;

/** The registered device's session: its guid and auth cookie value. */
public class Session {
    /**
     * Both values are fixed at construction. The constructor does not reject null.
     */
    public final String guid;
    public final String uAuth;

    public Session(String guid, String uAuth) {
        this.guid = guid;
        this.uAuth = uAuth;
    }
}
