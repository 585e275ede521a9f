package app.tree;

/** When a PlaceholderLabel shows its hint over an empty text component. */
public enum PlaceholderMode {
    /** Whether or not the component has the focus. */
    ALWAYS,
    /** Only while the component has the focus. */
    FOCUS_GAINED,
    /** Only while the component doesn't have the focus. */
    FOCUS_LOST
}
