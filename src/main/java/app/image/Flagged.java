package app.image;

/**
 * Flagged. The flagged class's instance can be determined whether enabled or not.
 */

public interface Flagged {

    /**
     * Decides whether the instance is enabled.
     */
    boolean isEnabled();
}
