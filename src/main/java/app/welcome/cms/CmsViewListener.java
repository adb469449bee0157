package app.welcome.cms;

/** Told when a {@link CmsView} has finished loading its page. */
public interface CmsViewListener {
    /**
     * Called after a failed load too, not only after a shown page.
     */
    void onCmsViewRefreshed();
}
