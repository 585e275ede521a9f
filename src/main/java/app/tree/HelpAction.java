package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Shows the program's help page over the window it sits in. */
public class HelpAction extends AbstractAction {

	/** A window with this action. */
	public interface Owner {
		/** The frame the help page is shown over, when the action runs. */
		JFrame helpFrame();
	}

	private final Owner owner;

	public HelpAction(Owner owner) {
		super("Help");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame is asked for on each run, not kept, so the help page follows whatever frame
		// the owner gives then.
		new HelpPageAction(owner.helpFrame()).actionPerformed(e);
	}
}
