package app.tree;

import java.util.ArrayList;
import java.util.List;

public class SeriesList2 {
	private List<DataSeries> series = new ArrayList<>();
	private final ColorCycle palette = new ColorCycle();

	public int size() {
		return series.size();
	}

	public void add(DataSeries series) {
		// A colour that is already set is kept, and in that case the palette does not advance.
		if(series.getColor() == null) {
			series.setColor(palette.next());
		}
		this.series.add(series);
	}

	public DataSeries get(int index) {
		return series.get(index);
	}
}
