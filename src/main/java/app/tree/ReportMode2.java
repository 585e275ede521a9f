package app.tree;

/**
 * How far a report reaches: the whole project, the part below a chosen
 * level, or the part below a chosen target.
 */
public enum ReportMode2 {
    /**
     * The declaration order sets the ordinals; inserting a constant shifts those after it.
     */
    ALL, BELOW_LX, BELOW_TARGET
}
