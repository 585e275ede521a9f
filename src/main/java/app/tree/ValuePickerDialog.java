/*
 * Shows a modal OK/Cancel dialog from the constructor over a FilteredTreePanel, which is given an
 * optional collection of nodes to exclude and the initial node. On OK, the panel's pick replaces
 * the initial value and confirmed is set.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.Collection;

import javax.swing.JOptionPane;

/**
 * A class for showing a dialog with a
 * tree of items to select one from.
 */
public class ValuePickerDialog {
	private final DocumentViewer source;
	private boolean confirmed = false;
	private TreeNode5 value;

	public ValuePickerDialog(final DocumentViewer source,
			final TreeNode5 initial,
			final GraphicsConfiguration gc) {
		// Passes no exclude collection, so how a null one is treated is left to FilteredTreePanel.
		this(source, null, initial, gc);
	}
	public ValuePickerDialog(final DocumentViewer source,
			final Collection<TreeNode5> exclude,
			final TreeNode5 initial,
			final GraphicsConfiguration gc) {
		this.source = source;
		value = initial;
		final FilteredTreePanel rtp =
				new FilteredTreePanel(source, exclude, initial);
		final SizedScrollPane11 sp = new SizedScrollPane11(this, rtp, rtp);
		if (JOptionPane.showConfirmDialog(Strings.ownerFrame(gc), sp,
				Strings.localize(title),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			value = rtp.getSelected();
			confirmed = true;
		}
	}
	public TreeNode5 getValue() {
		if (value == null) {
			// A null value, whether it comes from the initial node or from the panel's pick, falls
			// back to the plugins' root.
			return source.getPlugins().getRoot();
		}
		return value;
	}
	public boolean isConfirmed() {
		return confirmed;
	}
	private static final String title = "";
}
