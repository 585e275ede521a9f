/*
 * Empty type serving as the extra parameter of Bounds3's package-visible constructor.
 */
package app.tree;

class ConstructorMarker3 {
}
