package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** File menu entry that names the relation the window shows and the summaries of its topic. */
class AboutItem extends AbstractAction {
	private final MainWindow7 window;

	AboutItem(MainWindow7 window) {
		Strings.localize(this, "About");
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The topic is read at each click. The dialog's title is the window's title, not the
		// topic's name.
		Topic topic = MainWindow7.getPrimaryData(window);
		JOptionPane.showMessageDialog(MainWindow7.getFrame(window), topic.getSummary(),
				MainWindow7.getTitle(window), JOptionPane.INFORMATION_MESSAGE);
	}
}
