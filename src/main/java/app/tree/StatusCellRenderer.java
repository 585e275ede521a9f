/*
 * Renders result-table cells as centred, opaque labels whose background alternates by row parity
 * or takes the selection colour. Text and colour come from the CellModel. Each row has its own
 * evaluator, whose key supplies the answer resolver and a per-section status for the model's item,
 * and a Topic item shows the value unchanged. When the status is 0, the value is shown and the
 * score recorded for the key, section and node chooses between blue and black text. Without a
 * model, every non-null value is shown unchanged; the format string is built once in the static
 * initializer.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class StatusCellRenderer
extends JLabel
implements
TableCellRenderer {
	/**
	 * May be null when built for a table without a result model; rendering checks this before any
	 * lookup.
	 */
	private final CellModel model;
	private static final String format;


	public StatusCellRenderer( CellModel model) {
		super();
		this.model = model;
		setOpaque( true);
		setHorizontalAlignment( 0);
	}

	/** A renderer for a table without a result model, which shows the value as it is. */
	public StatusCellRenderer( DocumentViewer context) {
		// Delegates with a null model, so every non-null value renders through toString.
		this( (CellModel)null);
	}

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// row & 1 selects one of two row colours; for example, row 4 takes rowColors[0].
		setBackground( Strings.rowColors[ row & 1]);
		int delay = MessageDialogs.getDisplayDelay();
		setForeground( Color.BLACK);
		if (isSelected) {
			setBackground( table.getSelectionBackground());
		}
		if (value == null) {
			setText( null);
			return this;
		}
		if (model == null) {
			setText( value.toString());
			return this;
		}
		try {
			// The evaluator depends on the row and the section on the model column, while getItem
			// takes no row.
			AbstractEvaluator evaluator = model.getEvaluator( row);
			TreeNode5 key = evaluator.getKey();
			// Converting from view to model index keeps the section lookup correct when columns
			// are reordered.
			column = table.convertColumnIndexToModel( column);
			Section section = model.getSection( column);
			Object item = model.getItem();
			if (item instanceof TreeItem) {
				TreeItem entry = (TreeItem)item;
				Document3 recorder = evaluator.getModel().getContext();
				Answer answer = key.getResolver().getStatus( entry);
				// Status 1 counts as set, 0 leads to the score check below, and any other value
				// takes the formatted path.
				int status = key.getStatus( entry, section);
				// with a zero delay flag rendering ends at the first step that sets the text
				if (answer == Answer.NO) {
					setText( null);
					if (delay == 0) return this;
				}
				if (status != 0) {
					boolean statusSet = status == 1;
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
				// The score is looked up with the entry's node, not the entry itself.
				Score score = recorder.getScore( evaluator.getKey(), section, entry.getNode());
				if (Score.isHighlighted( score)) {
					setForeground( Color.BLUE);
					if (delay == 0) return this;
				}
				setForeground( Color.BLACK);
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
			// Any failure in the evaluator or model lookups is logged and leaves the cell blank,
			// so painting goes on.
			DebugLog.logException( e);
			setText( null);
		}
		return this;
	}

	static {
		// Each character is XORed with 94 combined with a key chosen by its position modulo 7; for
		// example, position 9 falls in case 2 and uses key 120. The result is interned into
		// format.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		// with at most one character the first one is decoded before the length is checked
		boolean decode = length <= 1;
		while (decode || index < length) {
			int key;
			switch (index % 7) {
				case 0: {
					key = 20;
					break;
				}
				case 1: {
					key = 8;
					break;
				}
				case 2: {
					key = 120;
					break;
				}
				case 3: {
					key = 120;
					break;
				}
				case 4: {
					key = 56;
					break;
				}
				case 5: {
					key = 39;
					break;
				}
				default: {
					key = 53;
				}
			}
			chars[ index] = (char)(chars[ index] ^ (94 ^ key));
			index++;
			decode = false;
		}
		format = new String( chars).intern();
	}
}
