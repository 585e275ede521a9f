/*
 * Empty class with no fields, methods or declared constructors.
 */
package app.tree;

class ReservedSlotB {
}
