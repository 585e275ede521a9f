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
	private CategoryNode value;

	public ValuePickerDialog(final DocumentViewer source,
			final CategoryNode initial,
			final GraphicsConfiguration gc) {
		this(source, null, initial, gc);
	}
	public ValuePickerDialog(final DocumentViewer source,
			final Collection<CategoryNode> exclude,
			final CategoryNode initial,
			final GraphicsConfiguration gc) {
		this.source = source;
		value = initial;
		final FilteredTreePanel rtp =
				new FilteredTreePanel(source, exclude, initial);
		final ValuePickerPane sp = new ValuePickerPane(this, rtp, rtp);
		if (JOptionPane.showConfirmDialog(Strings.ownerFrame(gc), sp,
				Strings.localize(title),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			value = rtp.getSelected();
			confirmed = true;
		}
	}
	public CategoryNode getValue() {
		if (value == null) {
			return source.getPlugins().getChildren();
		}
		return value;
	}
	public boolean isConfirmed() {
		return confirmed;
	}
	private static final String title = "";
}
