/*
 * Empty type that the handler classes' package constructors take as an extra parameter.
 */
package app.tree;

class AccessMarker3 {

    AccessMarker3() {
    }
}
