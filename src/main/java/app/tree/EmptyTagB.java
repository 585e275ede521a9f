/*
 * Empty package-private class that LogBuffer's package constructor takes as a parameter.
 */
package app.tree;

class EmptyTagB {
}
