/*
 * Empty marker type; SimpleToggleNodeRenderer's package constructor takes it and ignores it.
 */
package app.tree;

class SimpleToggleAccess {}
