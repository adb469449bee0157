package app.welcome.visibility;

/** A page told when it comes into or leaves the user's view (as a pager's page). */
public interface UserVisibilityListener {
    /**
     * Same signature as Fragment's, so a fragment implements it with no extra code.
     */
    void setUserVisibleHint(boolean visible);
}
