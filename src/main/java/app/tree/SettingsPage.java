package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The page of the program's own preferences, kept in {@link AppPrefs}: the font family
 * and the font size of the pages it renders (help pages, reports). Each row shows its
 * label, its input and a hint; confirming the page saves every row.
 */
class SettingsPage {

	private final List<SettingRow> rows = new ArrayList<>();
	private final JPanel panel = new JPanel(new GridBagLayout());

	SettingsPage() {
		if (StringLoader.getReady().getCount() > 0) {
			// the font names are loaded once, in the background; the font row waits for them
			StringLoader.start3();
		}
		addRow(new ChoiceSettingRow(this));
		addRow(new NumberSettingRow(this));
	}

	private void addRow(SettingRow row) {
		GridBagConstraints c = new GridBagConstraints();
		// Each row takes the next grid line, starting at 0, since rows grows only after its parts
		// are placed.
		c.gridy = rows.size();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		panel.add(row.getLabelComponent(), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		// Only the input stretches with the dialog; the label and the hint keep their width.
		c.weightx = 1;
		panel.add(row.getInputComponent(), c);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		panel.add(row.getHintComponent(), c);
		// The order of this list is the order in which rows are saved.
		rows.add(row);
	}

	/** Stores the value of every row. */
	void save() {
		for (SettingRow row : rows) {
			// Rows are saved in the order they were added; a row that throws stops the ones after
			// it.
			row.saveValue();
		}
	}

	/**
	 * Shows the page in a dialog on the given screen; OK saves it.
	 * @return whether the page was saved
	 */
	boolean show(String title, GraphicsConfiguration gc) {
		int answer = JOptionPane.showConfirmDialog(Strings.getParentComponent(gc), panel, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Cancel and closing the dialog both return here, with nothing saved.
		if (answer != JOptionPane.OK_OPTION) {
			return false;
		}
		save();
		return true;
	}

	/** The menu entry that shows the page on the window's screen. */
	static Action menuAction(Window window) {
		Action action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A new page on each use; its title is the entry's localised name.
				new SettingsPage().show((String) getValue(NAME), window.getGraphicsConfiguration());
			}
		};
		Strings.localize(action, "Preferences");
		return action;
	}
}
