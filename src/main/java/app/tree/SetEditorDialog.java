/*
 * Opens a modal multi-select dialog over a FilterTreePanel from the constructor and keeps the
 * outcome for the getters. The caller's set is copied first, and only the copy goes to the panel.
 * On OK, the panel's selection is stored and compared with that copy to set changed. After Cancel,
 * getSelection returns null and isChanged returns false.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A class for showing a dialog to show a
 * tree of items to select multiple ones.
 */
public class SetEditorDialog {
	private Set<Resource> selection;
	private boolean changed = false;
	private final Category4 category;

	/**
	 * Creates a modal dialog.
	 */
	public SetEditorDialog(final MindMapNode node,
			final Set<Resource> selected,
			final boolean readOnly,
			final Category4 category,
			final GraphicsConfiguration gc) {
		this.category = category;
		// The dialog is read-only when the caller asks for it or when the node is not editable.
		boolean ro = readOnly;
		if (!ro) {
			if (!node.isEditable()) {
				ro = true;
			}
		}
		final Set<Resource> currentSelection = new HashSet<Resource>();
		if (selected != null) {
			currentSelection.addAll(selected);
		}
		showDialog(node, currentSelection, ro, gc);
	}

	private void showDialog(final MindMapNode node,
			final Set<Resource> currentSelection,
			final boolean readOnly,
			final GraphicsConfiguration gc) {
		final FilterTreePanel rtp = new FilterTreePanel(node.map,
				currentSelection, readOnly, category);
		final SizedScrollPane18 sp = new SizedScrollPane18(this, rtp, rtp);
		final JFrame owner = Strings.ownerFrame(gc);
		// labels[1] is used as a format string that takes the node label, the category and the
		// localized labels[0], in that order.
		if (JOptionPane.showConfirmDialog(owner, sp,
				String.format(labels[1], node.getLabel(),
						category.toString(), Strings.localize(labels[0])),
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			selection = rtp.getSelected();
			changed = !selection.equals(currentSelection);
		}
	}
	public boolean isChanged() {
		return changed;
	}
	public Set<Resource> getSelection() {
		return selection;
	}
	// Used to build the dialog title.
	private static final String[] labels = {
		"",
		""
	};
}
