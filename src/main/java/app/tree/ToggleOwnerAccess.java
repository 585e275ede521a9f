/*
 * Empty marker type; ToggleNodeRenderer's package constructor takes it and ignores it.
 */
package app.tree;

class ToggleOwnerAccess {}
