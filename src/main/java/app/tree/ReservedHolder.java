/*
 * Empty package-private class with no fields, methods or declared constructor.
 */
package app.tree;

class ReservedHolder
{

}
