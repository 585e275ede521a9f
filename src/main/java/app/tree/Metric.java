package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;

/**
 * What a scale measures: one pricing result, seen as the parts a criterion
 * tests (its node, column, category node, slot and rating) and, when a
 * section is given, within that section only.
 */
public class Metric {

	private final PricingResult result;
	private final Section section;

	public Metric(PricingResult result, Section section) {
		this.result = result;
		this.section = section;
	}

	/** The window that messages about metrics belong to. */
	public static Component getView() {
		return Strings.frameFor((GraphicsConfiguration) null);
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
		MindMapNode rank = getCategory();
		return rank == null ? null : rank.map;
	}

	public DocumentViewer getContext() {
		return getViewer();
	}

	/** The tree node the category node comes from. */
	public TreeNode5 getModifiers() {
		MindMapNode rank = getCategory();
		return rank == null ? null : rank.getSource();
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
		return section != null && !isBinding();
	}

	/** An item counts when no asset is bound, or when it covers the bound one. */
	public boolean accepts(Item item) {
		return getNode() == null || item.matches(getNode());
	}

	public boolean accepts(Clause clause) {
		return clause.isEnabled();
	}

	/** The weight of the result in a section, for a clause it takes. */
	public double valueFor(Clause clause, Section in) {
		return accepts(clause) ? result.weightWith(in) : 0.0;
	}

	public double weightOf(Item item, Section in) {
		return accepts(item) ? result.weightWith(in) : 0.0;
	}
}
