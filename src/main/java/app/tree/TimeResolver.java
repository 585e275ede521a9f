package app.tree;

/** Report cell: the date of the current section. */
class TimeResolver extends ReportCell {

	TimeResolver(ExportContext context) {
		super(context);
	}

	@Override
	TickSeries getMeta() {
		// A date cell has no meta series.
		return null;
	}

	@Override
	Object getValue() {
		Section section = context.getSectionOrLast();
		// Null when no section is current and there was no last one.
		return section == null ? null : section.getDate();
	}
}
