/*
 * Empty type whose null value selects DragHandler's package-visible constructor.
 */
package app.tree;

class AccessMarker4 {
}
