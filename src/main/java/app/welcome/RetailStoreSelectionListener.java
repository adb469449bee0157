package app.welcome;

/** The page under a retail-store selector: shows its bubble hint and handles a selection request. */
public interface RetailStoreSelectionListener {
    /**
     * Only sets the hint text. Showing and hiding the hint are separate calls.
     */
    void setBubbleHintMessage(String message);

    void showBubbleHint();

    void hideBubbleHint();

    /** The user asked to select another store; the page may open the store selection. */
    default void onSelectionRequested() {
    }
}
