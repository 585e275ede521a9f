/*
 * Empty package-private class with no fields, methods or constructors.
 */
package app.tree;

class EmptyTagC {
}
