/*
 * Declares no members; SelectionSyncListener4 accepts an instance as an extra constructor
 * argument.
 */
package app.tree;

class NodeMarker {
}
