/*
 * Declares an empty package-private marker type with no members.
 */
package app.tree;

class NodeMarker2
{
}
