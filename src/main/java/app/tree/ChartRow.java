/*
 * Holds one named chart row (row labels, a tick series, a list of data columns and a selection
 * flag) and writes it as a table through a CsvWriter. writeTo emits the row name and each column's
 * name as a header, then one line per row label. Each of those lines holds the label's raw text
 * and every column's value at that row index.
 */
package app.tree;

public class ChartRow
{
	private final String name;
	private final LabelledList rowLabels;
	private final TickSeries series;
	private final SeriesList2 data;
	private int rowCount;
	private boolean selected;
	public ChartRow(String name, LabelledList rowLabels, TickSeries series, SeriesList2 data)
	{
		this.rowCount = 0;
		this.selected = false;
		this.name = name;
		this.rowLabels = rowLabels;
		this.series = series;
		this.data = data;
	}
	public int getRowCount()
	{
		return rowCount;
	}
	boolean isSelected()
	{
		return selected;
	}
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	public SeriesList2 getData()
	{
		return data;
	}
	public LabelledList getRowLabels()
	{
		return rowLabels;
	}
	public TickSeries getSeries()
	{
		return series;
	}
	public String getName()
	{
		return name;
	}
	public void writeTo(CsvWriter writer)
	{
		// When ChartBase.mode() returns null, each loop below stops after its first cell and the
		// method returns after the first data row.
		String label = ChartBase.mode();
		writer.appendString(name);
		writer.open();
		writer.duplicate();
		String outerLabel = label;
		int columnIndex = 0;
		while(true)
		{
			if(columnIndex < data.size())
			{
				writer.appendString(data.get(columnIndex).getName());
				columnIndex++;
				if(outerLabel == null)
				{
					break;
				}
				if(outerLabel != null)
				{
					continue;
				}
			}
			writer.open();
			break;
		}
		for(int rowIndex = 0; rowIndex < rowLabels.size(); rowIndex++)
		{
			writer.appendString(rowLabels.getRaw(rowIndex));
			columnIndex = 0;
			do
			{
				if(columnIndex >= data.size())
				{
					writer.open();
					break;
				}
				// Column j is read at the row's own index, so every series in data must hold at
				// least rowLabels.size() values.
				double value = data.get(columnIndex).getValue(rowIndex);
				writer.appendDouble(value);
				columnIndex++;
			}
			while(outerLabel != null);
			if(outerLabel == null)
			{
				return;
			}
		}
	}
}
