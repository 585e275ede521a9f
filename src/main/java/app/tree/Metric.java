package app.tree;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What a scale measures: one pricing result, seen as the parts a criterion
 * tests (its node, column, category node, slot and rating) and, when a
 * section is given, within that section only.
 */
public class Metric {

	private final PricingResult result;
	private final Section section;
	/**
	 * Keeps insertion order and no duplicates, so an item recorded twice keeps its first place.
	 */
	private final Set<TreeItem> used = new LinkedHashSet<>();
	private AbstractEvaluator evaluator;

	public Metric(PricingResult result, Section section) {
		this.result = result;
		this.section = section;
	}

	public String getName() {
		return String.valueOf(result);
	}

	public MindMapNode getCategory() {
		return result.getRank();
	}

	public Column getColumn() {
		return result.getCategory();
	}

	public Column getField() {
		return getColumn();
	}

	public AssetNode getNode() {
		return result.getSuit();
	}

	public Slot getSlot() {
		return result.getState();
	}

	public Slot getOwnerNode() {
		return getSlot();
	}

	public ColorScale getScale() {
		return result.getRating();
	}

	public ColorScale getRates() {
		return getScale();
	}

	/** The project of the category node. */
	public DocumentViewer getViewer() {
		MindMapNode categoryNode = getCategory();
		return categoryNode == null ? null : categoryNode.map;
	}

	public DocumentViewer getContext() {
		return getViewer();
	}

	/** The tree node the category node comes from. */
	public TreeNode5 getModifiers() {
		MindMapNode categoryNode = getCategory();
		return categoryNode == null ? null : categoryNode.getSource();
	}

	public TreeNode5 getNodeDetails() {
		return getModifiers();
	}

	/** A metric bound to an asset is scored by its binding. */
	public boolean isBinding() {
		return getNode() != null;
	}

	/** A metric of one section is scored along its rules. */
	public boolean isLinear() {
		// A bound asset takes precedence, so a metric with both an asset and a section is scored
		// by its binding.
		return section != null && !isBinding();
	}

	/** An item counts when no asset is bound, or when it covers the bound one. */
	public boolean accepts(Item item) {
		return getNode() == null || item.matches(getNode());
	}

	/** The item's weight under the metric's tree node (the result's own weights are worked out from these). */
	public double weightOf(Item item, Section in) {
		// An item outside the bound asset weighs 0.0, so it adds nothing to the score.
		return accepts(item) ? item.lookupWeight(getModifiers(), in) : 0.0;
	}

	/** The evaluator of the entry whose rules are scored. */
	public void setResult(AbstractEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	/**
	 * Disabled nodes are never weighed; valueFor reports them as -2.
	 */
	public boolean accepts(TreeNode4 node) {
		return node.isEnabled();
	}

	/** The weight of a rule's node in a section under the metric's tree node: -2 where the node may not be used. */
	public double valueFor(TreeNode4 node, Section in) {
		// -2 rather than 0, so a disabled node stays distinct from a node whose computed weight is
		// 0.
		return accepts(node) ? node.computeWeight(getModifiers(), in) : -2;
	}

	/** The child of a rule's node that applies in the section, as the entry's evaluator sees it; null without one. */
	public TreeNode4 childFor(TreeNode4 parent, Section in) {
		// Until setResult is called there is no evaluator, and every lookup answers null.
		return evaluator == null ? null : parent.resolveTarget(getModifiers(), in, evaluator);
	}

	/** The child of a group item that the project applies in the section, or null. */
	public Item resolve(Item group, Section in) {
		Document3 document = getViewer().getContext();
		// The first child the document permits wins, and later children are never tried.
		for (Item child : group.getChildren()) {
			if (document.permits(getModifiers(), in, child))
				return child;
		}
		return null;
	}

	/** Groups of kind 1 are scored as a whole (their parts stand together); kind 0 is a plain mean, 2 a choice per section. */
	public boolean acceptsType(int type) {
		// Only kind 1 is accepted, so kinds 0 and 2 answer false.
		return type == 1;
	}

	public boolean supportsMode(int mode) {
		// A mode is read with the same numbers as a group kind.
		return acceptsType(mode);
	}

	/** Notes an item or node that went into the score. */
	public void record(TreeItem item) {
		used.add(item);
	}

	public void mark(TreeItem item) {
		record(item);
	}

	/** The items and nodes that went into the score. */
	Set<TreeItem> getUsed() {
		return used;
	}
}
