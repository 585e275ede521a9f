package app.tree;

/**
 * The kinds of objects that own database tables: the user's objects and the
 * bibliography.
 */
public enum ObjectKind {
    USER, BIB
}
