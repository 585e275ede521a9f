/*
 * Keeps one static String array shared by all users, created with five slots at class load.
 */
package app.tree;

public abstract class ResourceCache
{
	private static String[] cache;

	static
	{
		if (getCache() == null)
			setCache(new String[5]);
	}

	public static void setCache(String[] nodeCache)
	{
		ResourceCache.cache = nodeCache;
	}

	public static String[] getCache()
	{
		return cache;
	}
}
