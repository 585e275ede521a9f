/*
 * Empty class; DocumentChangeListener3 takes it as a constructor argument and ignores it.
 */
package app.tree;

class ReservedSlotA {
}
