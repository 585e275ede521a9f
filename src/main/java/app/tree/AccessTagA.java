/*
 * Empty class with no members; TreeSelectionHandler2 takes it as a tag argument to reach its
 * private constructor.
 */
package app.tree;

class AccessTagA {
}
