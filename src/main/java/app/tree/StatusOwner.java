package app.tree;

// Marker type that selects the CloseConfirmListener18 constructor the status dialog uses.
class StatusOwner {
}
