package app.welcome.cms;

/** What a CMS page's fragment drives: loading, reloading and stopping its page. */
public interface CmsPresenter {
    /**
     * Called on each resume. CmsView loads only when nothing is loaded or loading.
     */
    void resume();

    void stop();

    void refresh();
}
