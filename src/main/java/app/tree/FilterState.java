package app.tree;

public class FilterState {
	
	private final DocumentViewer owner;
	final MindMapNode source;
	final AssetNode target;
	public EditedValue min;
	public Measure filter;
	public ColorScale maxAdjustment;
	public Measure sum;
	
	public FilterState() {
		this.owner = null;
		this.source = null;
		this.target = null;
		min = EditedValue.NOT_APPLICABLE;
		filter = Measure.EMPTY;
		maxAdjustment = ColorScale.NONE;
		sum = Measure.EMPTY;
	}
	
	public FilterState(DocumentViewer owner, MindMapNode source, AssetNode target) {
		this.owner = owner;
		this.source = source;
		this.target = target;
		this.min = EditedValue.NOT_APPLICABLE;
		this.filter = Measure.EMPTY;
		this.maxAdjustment = ColorScale.NONE;
		this.sum = Measure.EMPTY;
	}
	
	public void mergeSortOrder(EditedValue minimum) {
		this.min = EditedValue.larger(this.min, minimum);
	}
	
	public void mergeFilterMode(ColorScale limit) {
		this.maxAdjustment = Rating2.maxOf(this.maxAdjustment, limit);
	}
	
	public void mergeGrouping(Measure amount) {
		this.sum = Measure.sum(owner, sum, amount);
	}
	
}
