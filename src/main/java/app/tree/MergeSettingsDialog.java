/*
 * Asks for merge choices with check boxes: the four copy options start selected, and "Apply to
 * children" appears, unselected, only when a topic is given. Each showDialog call builds a new
 * dialog and returns whether OK closed it. The getters read the boxes' current state afterwards,
 * and dispose frees the last dialog built.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** Asks the user what a merge of another document's values ({@link ChangeApplier}) copies. */
public class MergeSettingsDialog implements MergeSettings {

	private final String title;
	private final JCheckBox marks = new JCheckBox(Strings.localize("Copy marks"), true);
	private final JCheckBox enabled = new JCheckBox(Strings.localize("Copy disabled items"), true);
	private final JCheckBox labels = new JCheckBox(Strings.localize("Copy labels"), true);
	private final JCheckBox names = new JCheckBox(Strings.localize("Merge names"), true);
	/** Offered only when one topic is merged: its members' scores go to their children. */
	private final JCheckBox propagate;
	private JDialog dialog;
	private boolean confirmed;

	public MergeSettingsDialog(DocumentViewer source, Topic topic) {
		// The title names the topic, or the source's string form when no topic is given.
		title = Strings.localize("Merge") + " - " + (topic == null ? String.valueOf(source) : topic.getName());
		propagate = topic == null ? null : new JCheckBox(Strings.localize("Apply to children"), false);
	}

	@Override
	public boolean showDialog(Frame owner, boolean modal) {
		dialog = new JDialog(owner, title, modal);
		JPanel options = new JPanel(new GridLayout(0, 1));
		options.add(marks);
		options.add(enabled);
		options.add(labels);
		options.add(names);
		if (propagate != null) {
			options.add(propagate);
		}
		JButton ok = new JButton(Strings.localize("OK"));
		// OK only hides the dialog, so the boxes keep their states for the getters until dispose.
		ok.addActionListener(e -> {
			confirmed = true;
			dialog.setVisible(false);
		});
		JButton cancel = new JButton(Strings.localize("Cancel"));
		cancel.addActionListener(e -> dialog.setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(options, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		// Reset on each call, so a Cancel or window close after an earlier OK returns false; a
		// modal dialog blocks here until it hides, while a modeless one returns false at once.
		confirmed = false;
		dialog.setVisible(true);
		return confirmed;
	}

	@Override
	public boolean propagateToChildren() {
		// Without a topic the box is null, so this is always false.
		return propagate != null && propagate.isSelected();
	}

	@Override
	public boolean copyMarks() {
		return marks.isSelected();
	}

	@Override
	public boolean copyEnabled() {
		return enabled.isSelected();
	}

	@Override
	public boolean copyLabels() {
		return labels.isSelected();
	}

	@Override
	public boolean mergeNames() {
		return names.isSelected();
	}

	@Override
	public void dispose() {
		if (dialog != null) {
			dialog.dispose();
		}
	}
}
