package app.tree;

/** Report cell: the weight of the registered ledger in the current section. */
class WeightResolver extends ReportCell {

	WeightResolver(ExportContext context) {
		super(context);
	}

	@Override
	TickSeries getMeta() {
		return null;
	}

	@Override
	Object getValue() {
		PortfolioModel ledger = context.getLedger();
		Section section = context.getSectionOrLast();
		// Null when no ledger or section is known; otherwise the ledger's weight in that section,
		// boxed.
		return ledger == null || section == null ? null : Double.valueOf(ledger.weightWith(section));
	}
}
