package app.tree;

import java.util.List;

/**
 * A weighted link from one item to another: the {@link Callback} of the
 * document's link tables, under the name its users know it by.
 */
public class WeightedSplit extends Callback {

	public WeightedSplit(MindMapNode source, MindMapNode target, Callback template) {
		super(source, target, template);
	}

	/** A full-weight link between two leaf items, or null where either has children. */
	public static WeightedSplit create(MindMapNode source, MindMapNode target) {
		Callback link = Callback.create(source, target);
		// When Callback.create gives null this gives null too; otherwise the created link serves
		// as the template.
		return link == null ? null : new WeightedSplit(source, target, link);
	}

	public MindMapNode getSource() {
		return getFirst();
	}

	public MindMapNode getTarget() {
		return getSecond();
	}

	/** The item the link leads to. */
	public MindMapNode getNode() {
		// Gives the same item as getTarget.
		return getSecond();
	}

	/** The link's weights over all columns, as one percentage. */
	public Percentage getWeight() {
		List<Column> columns = ItemRegistry.getItems();
		// The array is sized by count() and filled by each column's index, so every index must be
		// below that count. Slots without a column stay 0.
		int[] counts = new int[ItemRegistry.count()];
		for (Column column : columns)
			counts[column.getIndex()] = getWeight(column);
		return Percentage.fromCounts(counts);
	}
}
