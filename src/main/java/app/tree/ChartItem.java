package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ChartItem {
	private String name;
	private String label;
	private final double value;
	private Color color;
	private final List<ChartItem> children = new ArrayList<>();

	public ChartItem(String name, String tag, double value) {
		this.name = name;
		this.label = tag;
		this.value = value;
	}

	public ChartItem(String name, double value) {
		this(name, null, value);
	}

	public ChartItem(String name, String tag, Object dataSet) {
		this.name = name;
		this.label = tag;
		// A Double supplies the value; a Rating2 prefixes its text to name and label and supplies
		// percent and colour; any other object gives value 0.
		if(dataSet instanceof Double) {
			this.value = ((Double)dataSet).doubleValue();
		} else if(dataSet instanceof Rating2) {
			Rating2 rp = (Rating2)dataSet;
			this.name = rp.toString() + ' ' + name;
			this.label = rp.toString() + ' ' + tag;
			this.value = rp.getPercent();
			this.color = rp.getBackground();
		} else {
			this.value = 0.0D;
		}
	}

	public void addChild(ChartItem child) {
		children.add(child);
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public double getTotal() {
		// A negative value marks an aggregate node: value -1 with children worth 2 and 3 returns
		// 5, while value 0 returns 0 whatever the children hold.
		if(value >= 0.0D) {
			return value;
		} else {
			double sum = 0.0D;

			for(ChartItem child : children) {
				sum += child.getTotal();
			}

			return sum;
		}
	}

	public List<ChartItem> getChildren() {
		return children;
	}

	public Color getColor() {
		return color;
	}
}
