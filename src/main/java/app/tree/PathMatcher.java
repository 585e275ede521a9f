/*
 * Tests whether a path stack ends with a fixed sequence of segments.
 */
package app.tree;

import java.util.Stack;

/**
 * Path segment matcher.
 */
public class PathMatcher
{
	private final String[] segments;

	public PathMatcher(String... segments)
	{
		this.segments = segments;
	}

	/**
	 * Compares from the top of the stack downward, so segments ("a","b") match [x, a, b] but not
	 * [a, b, x].
	 */
	public boolean matches(Stack<String> target)
	{
		if (target.size() < segments.length)
			return false;

		for (int i = 0; i < segments.length; i++)
		{
			if (!target.get(target.size() - i - 1).equals(segments[segments.length - i - 1]))
				return false;
		}

		return true;
	}
}
