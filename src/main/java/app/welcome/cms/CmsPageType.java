package app.welcome.cms;

/** The kinds of CMS page a {@link CmsView} shows; the shop's server keeps its pages by kind and code. */
public enum CmsPageType {
    /**
     * The constant's name is sent as the page kind, so renaming changes the query.
     */
    CustomPage,
    HiddenPage,
    MainPage
}
