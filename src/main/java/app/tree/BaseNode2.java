package app.tree;

/** Marks the package-wide constructor of CloseConfirmListener10 apart from its private one. */
class BaseNode2 {
}
