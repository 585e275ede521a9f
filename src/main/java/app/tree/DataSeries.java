package app.tree;

import java.awt.Color;

public class DataSeries {
	private final String name;
	private Color color;
	private final double[] values;
	private int count;

	public DataSeries(String name, int count) {
		this.name = name;
		this.values = new double[count];
		this.count = 0;
	}

	/**
	 * Copies name, values and fill count, but the colour field stays null.
	 */
	public DataSeries(DataSeries other) {
		this.name = other.name;
		this.values = new double[other.values.length];
		System.arraycopy(other.values, 0, this.values, 0, this.values.length);
		this.count = other.count;
	}

	public void add(double value) {
		// Capacity is fixed at construction, so an add beyond it throws
		// ArrayIndexOutOfBoundsException.
		values[this.count++] = value;
	}

	double getValue(int index) {
		return values[index];
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Each slot takes the old value at order[index]: order {2,0,1} turns {a,b,c} into {c,a,b};
	 * count is unchanged and order needs at least values.length entries.
	 */
	void reorder(Integer[] order) {
		double[] array0 = new double[values.length];
		System.arraycopy(values, 0, array0, 0, values.length);
		for(int index = 0; index < values.length; ++index) {
			values[index] = array0[order[index].intValue()];
		}
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
