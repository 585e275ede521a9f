/*
 * Concrete subclass of ResourceCache with no members, so it shares that class's static cache.
 */
package app.tree;

public class DefaultResourceCache extends ResourceCache
{

}
