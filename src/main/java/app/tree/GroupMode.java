package app.tree;

/** How the grouping view builds its tree (see {@link ThreatTreeBuilder}). */
public enum GroupMode {
    BY_LAYERS, BY_PHYS_ZONES, BY_LOG_ZONES, BY_TEMPEST_ZONES, BY_THREATS
}
