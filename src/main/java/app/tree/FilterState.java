package app.tree;

public class FilterState {
	
	private final AppContext owner;
	final Category source;
	final AssetNode target;
	public EditedValue min;
	public Money filter;
	public Rates maxAdjustment;
	public Money sum;
	
	public FilterState() {
		this.owner = null;
		this.source = null;
		this.target = null;
		min = EditedValue.NOT_APPLICABLE;
		filter = Money.EMPTY;
		maxAdjustment = Rates.NONE;
		sum = Money.EMPTY;
	}
	
	public FilterState(AppContext owner, Category source, AssetNode target) {
		this.owner = owner;
		this.source = source;
		this.target = target;
		this.min = EditedValue.NOT_APPLICABLE;
		this.filter = Money.EMPTY;
		this.maxAdjustment = Rates.NONE;
		this.sum = Money.EMPTY;
	}
	
	public void mergeSortOrder(EditedValue minimum) {
		this.min = EditedValue.larger(this.min, minimum);
	}
	
	public void mergeFilterMode(Rates limit) {
		this.maxAdjustment = RateInfo.maxOf(this.maxAdjustment, limit);
	}
	
	public void mergeGrouping(Money amount) {
		this.sum = Money.sum(owner, sum, amount);
	}
	
}
