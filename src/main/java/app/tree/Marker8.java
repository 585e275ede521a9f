/*
 * Declares an empty package-private class in this package, with no fields or methods.
 */
package app.tree;

class Marker8 { }
