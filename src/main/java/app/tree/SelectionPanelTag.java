package app.tree;

// Marker type that selects the TreeSelectionHandler4 constructor the topic panel uses.
class SelectionPanelTag {
}
