/*
 * Renders each TreeNode4 entry of a JList as an opaque label. The label's text combines the
 * entry's score from the PathRanker with the entry's own text, using a pattern built once in the
 * static block. Selected entries take the list's selection colours, and other entries take the
 * list's normal colours.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

@SuppressWarnings("serial")
class ScoreListRenderer extends JLabel implements ListCellRenderer<TreeNode4> {

	ScoreListRenderer(PathRanker scorer) {
		this.scorer = scorer;
		setOpaque(true);
	}

	public Component getListCellRendererComponent(
			JList<? extends TreeNode4> list, TreeNode4 value,
			int index, boolean isSelected, boolean cellHasFocus) {
		Strings[] guard = TreeNode4.getRegistry();
		// The score is worked out again each time the entry is painted, so the cost of scoring is
		// paid on every repaint of the list.
		double weight = scorer.score(value);
		// formatPattern gets two arguments in this order: the double score, then the node's
		// toString text.
		setText(String.format(formatPattern, weight, value.toString()));
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			// A selected entry returns here only when the registry is non-null; otherwise it goes
			// on, and the normal colours below replace the selection colours.
			if (guard != null)
				return this;
		}
		setBackground(list.getBackground());
		setForeground(list.getForeground());
		return this;
	}

	private final PathRanker scorer;

	private static final String formatPattern;

	// Decodes the format used for the list entries.
	static {
		String packed = "";
		char[] buf = packed.toCharArray();
		int key = 102;
		int offset = 0;
		do {
			int salt;
			switch (offset % 7) {
			case 0:
				salt = 10;
				break;
			case 1:
				salt = 127;
				break;
			case 2:
				salt = 123;
				break;
			case 3:
				salt = 42;
				break;
			case 4:
				salt = 19;
				break;
			case 5:
				salt = 108;
				break;
			default:
				salt = 104;
				break;
			}
			// Each char is XORed with key ^ salt, where the salt is one of seven fixed values
			// picked by position modulo 7; applying the same step again gives back the input.
			buf[offset] = (char) (buf[offset] ^ (key ^ salt));
			offset += 1;
		} while (offset < buf.length);
		formatPattern = new String(buf).intern();
	}
}
