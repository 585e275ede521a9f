/*
 * An empty class; TreeSelectionSync accepts one as an unused extra constructor argument.
 */
package app.tree;

class EmptyHolder {
}
