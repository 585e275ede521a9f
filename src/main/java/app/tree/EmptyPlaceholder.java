/*
 * Declares nothing: a package-private class with only the default constructor.
 */
package app.tree;

class EmptyPlaceholder
{
}
