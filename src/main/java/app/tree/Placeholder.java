/*
 * Declares an empty package-private class in app.tree that has no members or behavior.
 */
package app.tree;

class Placeholder {
}
