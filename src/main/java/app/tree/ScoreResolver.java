package app.tree;

/** Report cell: the score of the registered ledger in the current section. */
class ScoreResolver extends ReportCell {

	ScoreResolver(ExportContext context) {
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
		// With no ledger or no section, the cell gets no value.
		return ledger == null || section == null ? null : ledger.scoreWith(section);
	}
}
