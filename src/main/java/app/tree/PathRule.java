/*
 * Pairs a path matcher with the filter that decides whether a parsed value at a matching path is
 * kept.
 */
package app.tree;

/**
 * Path matcher with handler.
 */
public class PathRule
{
	private final PathMatcher matcher;
	private final EntryFilter handler;

	public PathRule(PathMatcher matcher, EntryFilter handler)
	{
		this.matcher = matcher;
		this.handler = handler;
	}

	public PathMatcher getMatcher()
	{
		return matcher;
	}

	public EntryFilter getHandler()
	{
		return handler;
	}
}
