package app.tree;

/** Marks the package constructor of the project editor's close listener. */
class EmptyMarker5 {
}
