/*
 * Puts the panel of the help document's first root topic back on the right side of the window's
 * split pane, keeping the divider where it was.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/** Shows the first page of a {@link HelpWindow} again. */
class HomeButton extends AbstractAction {

	final HelpWindow window;

	HomeButton(HelpWindow window) {
		this.window = window;
		Strings.localize(this, "Home");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Iterator<String> topics = HelpWindow.getDocument(window).getRootTopics().iterator();
		// With no root topics there is no home page, and the current page stays.
		if (!topics.hasNext()) {
			return;
		}
		JPanel page = (JPanel) HelpWindow.getPanels(window).get(topics.next());
		JSplitPane split = HelpWindow.getSplitPane(window);
		// The divider position is read before the swap and set again after it, so the new
		// component does not move it.
		int divider = split.getDividerLocation();
		// A topic with no panel gets an empty panel in its place.
		split.setRightComponent(page != null ? new JScrollPane(page) : new JPanel());
		split.setDividerLocation(divider);
	}
}
