package app.tree;

// Marker type for the package-level constructor of TreeSelectionHandler.
class AccessMarker {
}
