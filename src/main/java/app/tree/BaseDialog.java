package app.tree;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A form panel: each row shows a label in the first column and its field in
 * the second; a section spans both columns under a titled border.
 */
public class BaseDialog extends JPanel {
	/**
	 * Each call uses the next grid row, so rows appear in the order they are added; addSection
	 * uses the same counter.
	 */
	private static final long serialVersionUID = 1L;
	private int row;

	public BaseDialog() {
		super(new GridBagLayout());
	}

	public void addRow(String label, Component field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		add(new JLabel(label), c);
		c.gridx = 1;
		// Only the field column takes extra width, so labels keep their preferred size.
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(field, c);
		row++;
	}

	public void addField(String label, Component field) {
		addRow(label, field);
	}

	public void addSection(String title, JPanel section) {
		section.setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.gridx = 0;
		// The section spans both the label and the field columns.
		c.gridwidth = 2;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		add(section, c);
		row++;
	}
}
