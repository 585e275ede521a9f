package app.tree;

// Marker type that selects the PolicyState constructor without flags.
class EntrySource {
}
