package app.shared.toolbox.item;

/**
 * One button of the shop's floating toolbox: what it opens ({@link #type} and {@link #param}),
 * where ({@link #target}: "_blank" opens a link outside the app) and its {@link #title}.
 */
public class ToolboxItem {
    public ToolboxItemType type;
    public String param;
    public String target;
    public String title;

    /** The kinds of toolbox item, each by its name in the shop's settings. */
    public enum ToolboxItemType {
        CustomPage("CustomPage"),
        SalePage("SalePage"),
        Url("Url");

        /**
         * Each value spells the same as its constant, so getValue and name() agree.
         */
        private final String value;

        ToolboxItemType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
