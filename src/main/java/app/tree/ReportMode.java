package app.tree;

/**
 * What the report tables show: the impact or the risk.
 */
public enum ReportMode {
    /**
     * ReportAction passes it unchanged to GroupingPanel.
     */
    IMPACT, RISK
}
