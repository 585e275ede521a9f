/*
 * Empty package-private class that ExtensionFilter's package constructor takes as a parameter.
 */
package app.tree;

class EmptyTagA {
}
