package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu action that saves a {@link ReportWriter5}'s report to a file the user picks. */
@SuppressWarnings("serial")
class FirstMenuAction extends AbstractAction {

	final ReportWriter5 owner;

	FirstMenuAction(ReportWriter5 owner) {
		super(Strings.get("Save report"));
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog opens on the screen of the component the owner's mouse event came from, so
		// that event must be set.
		ReportWriter5.saveReport(owner,
				ReportWriter5.mouseEventOf(owner).getComponent().getGraphicsConfiguration());
	}
}
