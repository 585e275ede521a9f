/*
 * Holds a public MindMapNode and returns the node's toString as its own.
 */
package app.tree;

public class ValueHolder
{
	public MindMapNode value;

	@Override
	public String toString()
	{
		return value.toString();
	}
}
