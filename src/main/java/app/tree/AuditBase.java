/*
 * An empty package-private class with no members, so it adds no state or behaviour.
 */
package app.tree;

class AuditBase
{
}
