/*
 * One named tick value, with a link back to its owning series.
 */
package app.tree;

class TickEntry
{
	String name;
	double value;
	final TickSeries owner;
	
	TickEntry(TickSeries owner, String name, double value)
	{
		this.owner = owner;
		this.name = name;
		this.value = value;
	}
}
