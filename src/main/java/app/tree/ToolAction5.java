package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that opens the graph of the selected items in one row, sources first. */
class ToolAction5 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction5(MainFrame2 frame) {
		super(Strings.lookup("Source graph"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// All graph buttons go through showView; only the view kind and the caption read from NAME
		// differ.
		MainFrame2.showView(frame, MainFrame2.SOURCE_GRAPH, (String) getValue(NAME));
	}
}
