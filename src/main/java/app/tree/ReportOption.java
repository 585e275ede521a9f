package app.tree;

/**
 * The questions a report asks in its option panel ({@link FilterPanel}); a report names the ones
 * it needs and {@link DataSelection} tells the panel which rows to show.
 */
public enum ReportOption {
	/** The link sources the items are restricted to. */
	ASK_SOURCES,
	/** The categories (planes) reported. */
	ASK_PLANES,
	/** The period series. */
	ASK_CAS,
	/** The items (assets) reported. */
	ASK_ASSETS,
	/** Whether the values are summed per category. */
	ASK_BYPLANE,
	/** The columns the values are shown in. */
	ASK_DIMENSIONS,
	/** The entries of the channels (zones). */
	ASK_ZONES,
	/** Whether the section before the first one is reported. */
	ASK_PHASE0,
	/** The section a level is read in. */
	ASK_PHASE,
	/** The section the target level is read in. */
	ASK_PHASE_TARGET,
	/** The sections reported. */
	ASK_PHASES,
	/** Whether tagged sections are reported too. */
	ASK_EXTRA,
	/** The level the values are compared against. */
	ASK_UP_TO,
	/** The binding model the items are filtered with. */
	ASK_EXPERTISE,
	/** The topic reported. */
	ASK_EVL,
	/** The measure the levels are given in. */
	ASK_METRIC,
	/** The part of the topic reported. */
	ASK_SHAPE,
	/** Whether only the selected nodes are reported. */
	ASK_SELECTION,
	/** Which answers are shown. */
	ASK_APP,
	/** Whether only the items the evaluation applies to are shown. */
	ASK_M
}
