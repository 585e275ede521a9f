package app.tree;

// Empty marker class.
class StubHolder {
}
