/*
 * Empty class with no members; FilterSelectionHandler takes it as a tag argument to reach its
 * private constructor.
 */
package app.tree;

class AccessTagB {
}
