package app.tree;

/**
 * The kinds of channel a project keeps its entries in; each has its own
 * registry, links and resources in the project.
 */
public enum Category4 {
    LOG,
    PHYS,
    TEMPEST
}
