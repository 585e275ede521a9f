/*
 * Empty marker type; the package constructor of SelectionSyncListener2 takes it and ignores it.
 */
package app.tree;

class MultiSelectionAccess {}
