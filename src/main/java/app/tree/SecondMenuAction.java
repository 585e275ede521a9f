package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu action that saves a {@link ReportWriter5}'s table of link counts to a file the user picks. */
@SuppressWarnings("serial")
class SecondMenuAction extends AbstractAction {

	final ReportWriter5 owner;

	SecondMenuAction(ReportWriter5 owner) {
		super(Strings.get("Save table"));
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Passes the screen of the component the owner's mouse event came from.
		ReportWriter5.saveTable(owner,
				ReportWriter5.mouseEventOf(owner).getComponent().getGraphicsConfiguration());
	}
}
