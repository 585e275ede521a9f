package app.tree;

/** The button of the option panel that chooses the items (the leaves of the outline) a report covers: {@link SelectionButtonListener}. */
class AssetsPanel extends SelectionButtonListener {

	AssetsPanel(FilterPanel owner) {
		// All behaviour comes from SelectionButtonListener.
		super(owner);
	}
}
