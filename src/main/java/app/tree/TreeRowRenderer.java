/*
 * Renders each table row as a tree row by looking up the JTree path at the same row index, so the
 * table's rows and the tree's rows must stay in step. One shared horizontal Box is refilled on
 * every call with an indent strut, an expand handle or a blank strut for leaves, an optional icon
 * for Clause or Item values, and a wrapping text area. The widths of everything left of the text
 * are summed so the text area can be sized to the rest of the column. The measured text height is
 * then written back to the table as the row height, and the wrap and highlight setters change how
 * later rows are drawn.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A table cell renderer that draws a tree row: indentation, expand handle,
 * an optional icon and the wrapped text of the node.
 */
public class TreeRowRenderer implements TableCellRenderer {
	
	private final TableCellRenderer delegate;
	private final JTree tree;
	private final RowHeightTable table;
	private final int indentWidth;
	/**
	 * These components are shared by all cells, so a returned component stays valid only until the
	 * next render call.
	 */
	private final Box row;
	private final JLabel collapsedLabel;
	private final JLabel expandedLabel;
	private final JLabel iconLabel;
	private final JTextArea textArea;
	
	/**
	 * Name of the store whose Clause rows get highlightColor; while null, no row is highlighted.
	 */
	private String highlightText;

	private Color highlightColor;

	public TreeRowRenderer(JTree tree, RowHeightTable table) {
		this.tree = tree;
		this.table = table;
		delegate = new DefaultTableCellRenderer();
		row = Box.createHorizontalBox();
		// Icons come from the look and feel through UIManager keys; a missing key leaves a label
		// with no icon.
		collapsedLabel = new JLabel(UIManager.getIcon(resourceKeys[2]));
		expandedLabel = new JLabel(UIManager.getIcon(resourceKeys[0]));
		// Use horizontal strut for indent based on width of an arrow icon
		int width = expandedLabel.getPreferredSize().width;
		indentWidth = width;
		iconLabel = new JLabel();
		collapsedLabel.setAlignmentY(JLabel.TOP_ALIGNMENT);
		expandedLabel.setAlignmentY(JLabel.TOP_ALIGNMENT);
		iconLabel.setAlignmentY(JLabel.TOP_ALIGNMENT);
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setAlignmentY(JLabel.TOP_ALIGNMENT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable _ignore, Object value,
			boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
		TreePath path = tree.getPathForRow(rowIndex);
		// The root has path count 1 and its children have 2, so children of the root get no
		// indent; a node with path count 4 gets indentLevel 2, a strut of 2 * indentWidth.
		int indentLevel = path.getPathCount() - 2;
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		boolean trace = MessageDialogs.getDisplayDelay() != 0;
		Object obj = treeNode.getUserObject();
		// The default renderer supplies only the border and font for the current selection and
		// focus state; its component is never returned.
		JComponent cell = (JComponent) delegate.getTableCellRendererComponent(
				table, obj, isSelected, hasFocus, rowIndex, columnIndex);
		// The shared box still holds the previous row's children, so it is emptied before being
		// rebuilt.
		row.removeAll();
		// Counts the pixels placed left of the text area, which are later subtracted from the
		// column width.
		int offset = 0;
		if (indentLevel > 0) {
			row.add(Box.createHorizontalStrut(indentLevel * indentWidth));
			offset += indentLevel * indentWidth;
		}
		boolean leaf = treeNode.isLeaf();
		if (leaf) {
			// Insert a space in place of the arrow handle
			row.add(Box.createHorizontalStrut(indentWidth));
			offset += indentWidth;
			if (trace) {
				Strings.fillFirst(new int[1]);
			}
		}
		if (!leaf || trace) {
			if (tree.isCollapsed(rowIndex)) {
				row.add(collapsedLabel);
				offset += collapsedLabel.getPreferredSize().width;
				if (trace) {
					row.add(expandedLabel);
					offset += expandedLabel.getPreferredSize().width;
				}
			} else {
				row.add(expandedLabel);
				offset += expandedLabel.getPreferredSize().width;
			}
		}
		if (obj instanceof Clause) {
			JLabel label = iconLabelFor((Clause) obj);
			row.add(label);
			offset += label.getPreferredSize().width;
		}
		if (obj instanceof Item) {
			JLabel label = iconLabelFor((Item) obj);
			row.add(label);
			offset += label.getPreferredSize().width;
		}
		row.add(textArea);
		
		if (tree.isRowSelected(rowIndex)) {
			textArea.setBackground(table.getSelectionBackground());
			textArea.setForeground(table.getSelectionForeground());
			if (trace) {
				textArea.setBackground(Strings.rowColors[rowIndex & 0x01]);
				textArea.setForeground(table.getForeground());
			}
		} else {
			// The lowest bit of the row index picks the stripe: even rows use rowColors[0] and odd
			// rows use rowColors[1].
			textArea.setBackground(Strings.rowColors[rowIndex & 0x01]);
			textArea.setForeground(table.getForeground());
		}
		textArea.setBorder(cell.getBorder());
		textArea.setFont(cell.getFont());
		textArea.setText(obj.toString());
		if (highlightText != null && obj instanceof Clause) {
			Clause c = (Clause) obj;
			// The highlight is set after the selection colours, so it overrides them on a matching
			// Clause row.
			if (c.getStore().getName().equals(highlightText)) {
				textArea.setBackground(highlightColor);
			}
		}
		// Update row height using correct width of table column
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		int columnWidth = column.getWidth();
		int availableWidth = columnWidth - offset;
		// A huge height with the available width lets the text area work out its wrapped preferred
		// height; for example, a 300 px column minus an offset of 60 leaves 240 px for the text.
		textArea.setSize(availableWidth, 100000);
		int rowHeight = Math.max(Theme.getRowMinHeight(), (int) textArea.getPreferredSize().getHeight());
		// Calling updateRowHeight only when the height differs avoids resetting the same height on
		// every paint.
		if (rowHeight != table.getRowHeight(rowIndex)) {
			table.updateRowHeight(rowIndex, rowHeight);
		}
		// the first row shows only the text, without the tree structure
		if (rowIndex > 0) {
			return row;
		} else {
			return textArea;
		}
	}

	private JLabel iconLabelFor(Clause c) {
		Icon icon = c.getIcon();
		// Both overloads share one iconLabel, which is reused for every row.
		iconLabel.setIcon(icon);
		return iconLabel;
	}
	
	private JLabel iconLabelFor(Item node) {
		iconLabel.setIcon(node.getIcon());
		return iconLabel;
	}

	public void applyLabelText(DocumentViewer context, Topic a) {
		String attName = a.getName();
		// The result decides wrapping for every row drawn afterwards, not only for this topic's
		// rows.
		boolean wrap = AppPrefs.matchesContextValue(context, resourceKeys[1], attName, "", "");
		setWrapping(wrap);
	}

	public void setWrapping(boolean w) {
		// Word-wrap style only has an effect while line wrap is on, so both are switched together.
		textArea.setLineWrap(w);
		textArea.setWrapStyleWord(w);
	}

	public void setHighlight(Topic a, Color c) {
		// A later call replaces the earlier highlight; the name is compared with a Clause's store
		// name using equals.
		highlightText = a.getName();
		highlightColor = c;
	}

	private static final String[] resourceKeys;

	// decode the string table, chunk by chunk
	static {
		// Runs at class initialization, before any constructor, so resourceKeys is ready even
		// though it is declared after the code that reads it; it uses one block, with a first
		// chunk length of 17.
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		int chunkLength = 17;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 87;
					break;
				}
				// Each char is XORed with 82 ^ mask, and the mask cycles through seven values by
				// position within the chunk.
				chars[pos] = (char) (chars[pos] ^ (82 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			break;
		}
		resourceKeys = decoded;
	}
	
}
