/*
 * Declares another empty package-private class with no members at all.
 */
package app.tree;

class EmptyTypeD {
}
