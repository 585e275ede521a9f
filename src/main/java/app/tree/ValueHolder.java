package app.tree;

public class ValueHolder
{
	public Category value;

	@Override
	public String toString()
	{
		return value.toString();
	}
}
