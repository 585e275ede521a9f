package app.tree;

// Marker type that selects the TableCellMouseHandler constructor the document view uses.
class CellHandlerAccess {
}
