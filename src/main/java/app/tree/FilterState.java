/*
 * Accumulates merged values for an owner, source and target: the larger Magnitude, the maximum
 * ColorScale chosen through Rating2, and a Measure sum computed with the owner.
 */
package app.tree;

public class FilterState {
	
	private final DocumentViewer owner;
	final MindMapNode source;
	final AssetNode target;
	public Magnitude min;
	public Measure filter;
	public ColorScale maxAdjustment;
	public Measure sum;
	
	/**
	 * The no-argument form leaves owner, source and target null, so mergeGrouping then passes a
	 * null owner to Measure.sum.
	 */
	public FilterState() {
		this.owner = null;
		this.source = null;
		this.target = null;
		min = Magnitude.NOT_APPLICABLE;
		filter = Measure.EMPTY;
		maxAdjustment = ColorScale.NONE;
		sum = Measure.EMPTY;
	}
	
	public FilterState(DocumentViewer owner, MindMapNode source, AssetNode target) {
		this.owner = owner;
		this.source = source;
		this.target = target;
		this.min = Magnitude.NOT_APPLICABLE;
		this.filter = Measure.EMPTY;
		this.maxAdjustment = ColorScale.NONE;
		this.sum = Measure.EMPTY;
	}
	
	/**
	 * Starting from NOT_APPLICABLE, each call keeps the larger of the current and given Magnitude.
	 */
	public void mergeSortOrder(Magnitude minimum) {
		this.min = Magnitude.larger(this.min, minimum);
	}
	
	public void mergeFilterMode(ColorScale limit) {
		this.maxAdjustment = Rating2.maxOf(this.maxAdjustment, limit);
	}
	
	public void mergeGrouping(Measure amount) {
		this.sum = Measure.sum(owner, sum, amount);
	}
	
}
