/*
 * Shows a modal OK/Cancel dialog inside the constructor, so the result is ready as soon as
 * construction returns. On OK, the category and item picked in a CatalogTreePanel replace the
 * initial pair and confirmed is set. On Cancel, the initial pair is kept. The getters substitute
 * fallbacks from the DocumentViewer when a value is null.
 */
package app.tree;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

/**
 * A class for showing a dialog with a
 * tree to pick a category and an item.
 */
public class PairPickerDialog {
	private final DocumentViewer source;
	// True if OK was chosen rather than Cancel:
	private boolean confirmed = false;
	private TreeNode5 value;
	private Section secondValue;

	public PairPickerDialog(final DocumentViewer source,
			final String title,
			final TreeNode5 initial,
			final Section secondLevel,
			final GraphicsConfiguration gc) {
		this.source = source;
		value = initial;
		secondValue = secondLevel;
		final CatalogTreePanel ctp =
				new CatalogTreePanel(source, initial, secondLevel);
		final SizedScrollPane12 sp = new SizedScrollPane12(this, ctp, ctp);
		if (JOptionPane.showConfirmDialog(Strings.ownerFrame(gc), sp,
				title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			value = ctp.getCategory();
			secondValue = ctp.getItem();
			confirmed = true;
		}
	}
	public TreeNode5 getValue() {
		if (value == null) {
			return source.getPlugins().getDefaultCategory();
		}
		return value;
	}
	public Section getSecondValue() {
		if (secondValue == null) {
			// A null item falls back to whatever get(-1) returns from the source's search.
			return source.getSearch().get(-1);
		}
		return secondValue;
	}
	public boolean isConfirmed() {
		return confirmed;
	}
}
