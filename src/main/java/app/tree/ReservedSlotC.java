/*
 * Empty class; SelectionListener takes it as a constructor argument and ignores it.
 */
package app.tree;

class ReservedSlotC {
}
