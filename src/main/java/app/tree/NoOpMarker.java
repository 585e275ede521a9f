package app.tree;

// marker type for the package-private constructor of TreeSelectionSyncListener2
class NoOpMarker {
}
