/*
 * Declares an empty package-private class with no declared members.
 */
package app.tree;

class UnusedPlaceholder {
}
