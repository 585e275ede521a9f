package app.tree;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class SwitchMapHolder {
}
