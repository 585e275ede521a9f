/*
 * Builds axis tick series, each an ordered list of named values that also tracks the largest
 * absolute value added. generateRange either copies a viewer's session items as ticks or produces
 * whole powers of a base. That base starts at 10 and grows tenfold until the range spans fewer
 * than ten powers.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class TickSeries
{
	private final String name;
	private final boolean logarithmic;
	private List<TickEntry> entries;
	private double maxAbs;
	private static final String[] labels;
	
	// Decodes the packed string table.
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 13;
		int position = -1;
		while(true)
		{
			char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 102;
						break;
					case 4:
						mask = 110;
						break;
					case 5:
						mask = 84;
						break;
					default:
						mask = 56;
						break;
				}
				chars[index] = (char)(chars[index] ^ (117 ^ mask));
				index++;
			}
			while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(position);
		}
		labels = decoded;
	}
	
	public TickSeries(String name)
	{
		this.name = name;
		this.logarithmic = false;
		this.entries = new ArrayList();
		this.maxAbs = 0.;
	}
	public TickSeries(String name, boolean flag)
	{
		this.name = name;
		this.logarithmic = flag;
		this.entries = new ArrayList();
		this.maxAbs = 0.;
	}
	public static TickSeries generateRange(DocumentViewer viewer, double low, double high, boolean logarithmic)
	{
		String outerLabel = ChartBase.mode();
		try
		{
			// Reversed bounds are rejected with an IllegalArgumentException; equal bounds are
			// allowed and handled below.
			if(low > high)
			{
				throw new IllegalArgumentException(labels[0]);
			}
		}
		catch(IllegalArgumentException exc)
		{
			throw unwrap(exc);
		}
		// The logarithmic flag is only stored on the result; the ticks are powers in either case.
		TickSeries result = new TickSeries(Strings.lookup(labels[1]), logarithmic);
		try
		{
			// In this mode the viewer's items become the ticks as they are, and low and high are
			// ignored.
			if(viewer.isModeOne())
			{
				ItemList2 itemList = viewer.getSession();
				for(int i = 0; i < itemList.size(); i++)
				{
					Measure element = itemList.get(i);
					result.add(element.toString(), element.getValue());
					try
					{
						if(outerLabel == null)
						{
							return result;
						}
						if(outerLabel != null)
						{
							continue;
						}
					}
					catch(IllegalArgumentException exc)
					{
					throw unwrap(exc);
					}
					break;
				}
				try
				{
					if(outerLabel != null)
					{
						return result;
					}
				}
				catch(IllegalArgumentException exc)
				{
					throw unwrap(exc);
				}
			}
			try
			{
				// Equal bounds yield a single tick labelled with that value instead of the
				// surrounding powers.
				if(low == high)
				{
					result.add(NumberText.formatShort(high), high);
					if(outerLabel != null)
					{
						return result;
					}
				}
			}
			catch(IllegalArgumentException exc)
			{
				throw unwrap(exc);
			}
			try
			{
				// A logarithm needs a positive lower bound, so it is replaced by high / 1e6 with a
				// floor of 1; e.g. high 5e8 gives 500, and high 100 gives 1.
				if(low <= 0.)
				{
					low = Math.max(1., high / 1000000.);
				}
			}
			catch(IllegalArgumentException exc)
			{
				throw unwrap(exc);
			}
			int base = 10;
			int minPower;
			int maxPower;
			// Worked case: low 1 and high 1e15 give powers 0..15 in base 10, a span of 15. The
			// base then becomes 100 with powers 0..8 (ceil of 7.5), a span of 8, and the loop
			// stops.
			do
			{
				double log = Math.log(base);
				minPower = (int)Math.floor(Math.log(low) / log);
				maxPower = (int)Math.ceil(Math.log(high) / log);
				try
				{
					if(maxPower - minPower < 10)
					{
						if(outerLabel == null)
						{
							continue;
						}
						if(outerLabel != null)
						{
							break;
						}
					}
				}
				catch(IllegalArgumentException exc)
				{
					throw unwrap(exc);
				}
				base *= 10;
			}
			while(outerLabel != null);
			// Ticks run from base^minPower up to base^maxPower inclusive, so the first and last
			// may lie outside [low, high]; e.g. low 3, high 4000 gives 1, 10, 100, 1000, 10000.
			for(int power = minPower; power <= maxPower; power++)
			{
				double value = Math.pow(base, power);
				try
				{
					if(outerLabel == null)
					{
						return result;
					}
					result.add(NumberText.formatShort(value), value);
					if(outerLabel == null)
					{
						return result;
					}
				}
				catch(IllegalArgumentException exc)
				{
					throw unwrap(exc);
				}
			}
		}
		catch(IllegalArgumentException failure)
		{
			throw unwrap(failure);
		}
		return result;
	}
	public boolean isLogarithmic()
	{
		return logarithmic;
	}
	int entryCount()
	{
		return entries.size();
	}
	public void add(String name, double value)
	{
		TickEntry entry = new TickEntry(this, name, value);
		entries.add(entry);
		// e.g. adding -7 then 3 leaves maxAbs at 7.
		maxAbs = Math.max(maxAbs, Math.abs(value));
	}
	String getName(int index)
	{
		TickEntry entry = entries.get(index);
		return entry.name;
	}
	double getValue(int index)
	{
		TickEntry entry = entries.get(index);
		return entry.value;
	}
	@Override
	public String toString()
	{
		return name;
	}
	/**
	 * Returns its argument unchanged, so each throw unwrap(e) rethrows the same exception.
	 */
	private static IllegalArgumentException unwrap(IllegalArgumentException failure)
	{
		return failure;
	}
}
