/*
 * Renders a table cell as a centred, opaque label. The background alternates by row parity, or
 * uses the table's selection colour when the row is selected. The text depends on the row's item
 * in the shared FlagCellModel. For a TreeItem the text follows its answer, whether it is present
 * in the model's scope, and its status in the column's section. A Topic shows the value unchanged,
 * and the format used for formatted values is built once in the static initializer.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ItemFlagCellRenderer
extends JLabel
implements
TableCellRenderer {
	/**
	 * Supplies the item for each row, the key whose answers are read, the scope, the section for
	 * each model column and the view for each item.
	 */
	private final FlagCellModel model;
	private static final String format;


	public ItemFlagCellRenderer( FlagCellModel model) {
		super();
		this.model = model;
		setOpaque( true);
		// Zero is SwingConstants.CENTER.
		setHorizontalAlignment( 0);
	}

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		int delay = MessageDialogs.getDisplayDelay();
		// row & 1 gives 0 for even rows and 1 for odd ones; for example, row 5 takes rowColors[1].
		setBackground( Strings.rowColors[ row & 1]);
		setForeground( Color.BLACK);
		if (isSelected) {
			setBackground( table.getSelectionBackground());
		}
		if (value == null) {
			setText( null);
			return this;
		}
		try {
			Object item = model.getItem( row);
			// Converting from view to model index keeps the section lookup correct after the user
			// reorders columns.
			column = table.convertColumnIndexToModel( column);
			if (item instanceof TreeItem) {
				TreeItem treeItem = (TreeItem)item;
				Answer answer = model.getKey().getAnswers().getAnswer( treeItem);
				// with a zero delay flag rendering ends at the first step that sets the text
				if (answer == Answer.NO) {
					setText( null);
					if (delay == 0) return this;
				}
				if (TreeItem.isPresent( treeItem, model.getScope())) {
					Section section = model.getSection( column);
					AbstractTreeView abstractTreeView = model.getView( treeItem);
					// Only a status of exactly 1 counts as set; any other value falls through to
					// the formatted text.
					boolean statusSet = abstractTreeView.getKey().getStatus( treeItem, section) == 1;
					if (!section.hasTags() && statusSet) {
						setText( Score.NS.getLabel());
						if (delay == 0) return this;
					}
					if (statusSet) {
						setText( value.toString());
						if (delay == 0) return this;
					}
					setText( String.format( format, value));
					if (delay == 0) return this;
				}
				setText( value.toString());
				if (delay == 0) return this;
			}
			if (item instanceof Topic) {
				setText( value.toString());
				if (delay == 0) return this;
			}
			setText( null);
			return this;
		}
		catch (Exception e) {
			// Any failure in the model lookups is logged and leaves the cell blank, so painting
			// the table goes on.
			DebugLog.logException( e);
			setText( null);
		}
		return this;
	}

	static {
		// Each character is XORed with 67 combined with a key chosen by its position modulo 7; for
		// example, position 8 falls in case 1 and uses key 79. The result is interned into format.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		// with at most one character the first one is decoded before the length is checked
		boolean decode = length <= 1;
		while (decode || index < length) {
			int key;
			switch (index % 7) {
				case 0: {
					key = 122;
					break;
				}
				case 1: {
					key = 79;
					break;
				}
				case 2: {
					key = 86;
					break;
				}
				case 3: {
					key = 41;
					break;
				}
				case 4: {
					key = 9;
					break;
				}
				case 5: {
					key = 1;
					break;
				}
				default: {
					key = 62;
				}
			}
			chars[ index] = (char)(chars[ index] ^ (67 ^ key));
			index++;
			decode = false;
		}
		format = new String( chars).intern();
	}
}
