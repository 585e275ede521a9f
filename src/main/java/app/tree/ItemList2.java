package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The scale levels of one document: one Metric2 and one Measure for each value of the
 * ScaleTable. Reached through DocumentViewer.getSession() / getItemList().
 */
public class ItemList2 {
	private final DocumentViewer owner;
	private final List<Metric2> metrics = new ArrayList<>();
	private final List<Measure> measures = new ArrayList<>();

	public ItemList2(DocumentViewer owner) {
		this.owner = owner;
		// Index i names the same level in both lists, so metrics and measures always have the same
		// length.
		for (int i = 0; i < ScaleTable.size(); i++) {
			Metric2 metric = new Metric2(owner, i, ScaleTable.valueAt(i));
			metrics.add(metric);
			measures.add(new Measure(metric));
		}
	}

	public int size() {
		return measures.size();
	}

	public Measure get(int index) {
		return measures.get(index);
	}

	public Measure measureAt(int index) {
		return measures.get(index);
	}

	public Metric2 metricAt(int index) {
		return metrics.get(index);
	}

	/** The level whose value lies nearest to the given one (on the log scale). */
	public int indexOf(double value) {
		int index = 0;
		// Moves up while the value reaches the geometric mean of two neighbouring levels. With
		// levels 1 and 100 the cut is 10: 9 gives level 0 and 10 gives level 1. Values below the
		// first level give 0 and values above the last give the last.
		while (index < metrics.size() - 1
				&& value >= Math.sqrt(metrics.get(index).value * metrics.get(index + 1).value)) {
			index++;
		}
		return index;
	}

	public double thresholdFor(int kind) {
		return metrics.get(kind).value;
	}

	public double getScaleValue(int index) {
		return metrics.get(index).value;
	}

	/** A measure of the given level; a negative value stands for the level's own value. */
	public Measure getValueAt(int index, double value) {
		// An index out of range gives EMPTY instead of throwing.
		if (index < 0 || index >= metrics.size()) {
			return Measure.EMPTY;
		}
		// A negative value returns the level's shared measure from the list.
		return value < 0.0D ? measures.get(index) : Measure.of(owner, index, value);
	}

	/** Reads a measure written by Measure.writeXml. */
	public Measure readMeasure(Node node) {
		return Measure.readXml(owner, node);
	}

	public Measure readValue(Node node) {
		return readMeasure(node);
	}

	public Measure resolve(ElementNode node) {
		return node == null ? Measure.EMPTY : readMeasure(node);
	}

	/** A plain amount, given as a number or as a level's label. */
	public Measure resolve(String text) {
		for (int i = 0; i < metrics.size(); i++) {
			// Labels are tried first, so a label that reads as a number still means its level.
			if (ScaleTable.labelOf(i).equals(text)) {
				return measures.get(i);
			}
		}
		try {
			return Measure.cachedOf(owner, Double.parseDouble(text.trim()));
		} catch (NumberFormatException | NullPointerException e) {
			return Measure.EMPTY;
		}
	}
}
