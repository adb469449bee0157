package app.welcome.cms;

/** The page hosting a {@link CmsView}: what the loaded page asks of it. */
public interface CustomPageListener {
    /**
     * Called only when the loaded page has a title.
     */
    void setTitle(String title);

    void hideFloatingToolbox();

    /** The page cannot be shown; {@code message} says why. */
    void showTurnBackPrompt(String message);
}
