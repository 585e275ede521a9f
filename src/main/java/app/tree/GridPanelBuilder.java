/*
 * Builds a Swing panel laid out by a TableGridLayout, placing components cell by cell in reading
 * order. A row and column cursor advances with each add, nextRow returns it to column 0 one row
 * down, and rows are inserted into the layout only when the cursor reaches a row it lacks.
 * Per-column alignment characters from setAlignments are formatted with the cell coordinates into
 * the constraint string. The static initializer fills the messages table, which the constructor
 * and every add depend on.
 */
package app.tree;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class GridPanelBuilder {

	private final JPanel panel;
	private final TableGridLayout layout;
	private int row;
	private int column;
	// horizontal alignment: l,c,r,f
	private char[] horizontalAlignments;
	private char[] verticalAlignments;

	private static final String[] messages;

	public GridPanelBuilder(int columns) {
		this(new JPanel(), columns);
	}

	public GridPanelBuilder(int rows, int columns) {
		this(new JPanel(), rows, columns);
	}

	public GridPanelBuilder(JPanel panel, int columns) {
		this(panel, 0, columns);
	}

	public GridPanelBuilder(JPanel panel, int rows, int columns) {
		this.panel = panel;
		// Every column and row starts with the size value -2.0, the same value add and addSpanning
		// use for rows they insert.
		double[] columnSizes = new double[columns];
		Arrays.fill(columnSizes, -2.0);
		double[] rowSizes = new double[rows];
		Arrays.fill(rowSizes, -2.0);
		layout = new TableGridLayout(columnSizes, rowSizes);
		// Every column gets the same default alignment string from the table, so construction
		// fails if setAlignments rejects it.
		String[] defaultAlignments = new String[columns];
		Arrays.fill(defaultAlignments, messages[4]);
		setAlignments(defaultAlignments);
		this.panel.setLayout(layout);
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Sets only the layout's horizontal gap, exactly as setCellSize does for its width argument.
	 */
	public void setColumnWidth(int width) {
		layout.setHGap(width);
	}

	public void setCellSize(int width, int height) {
		layout.setHGap(width);
		layout.setVGap(height);
	}

	/**
	 * Each string supplies two codes for its column: horizontal first (l, c, r, f), then vertical
	 * (t, f, b, c). Fewer strings than columns reuse the last one, so with three columns and
	 * {"lt", "rc"} columns 1 and 2 both get r and c.
	 */
	public void setAlignments(String... alignments) {
		// The arrays are sized by the layout's column count, not by how many strings were passed.
		int alignmentLength = layout.getColumnCount();
		horizontalAlignments = new char[alignmentLength];
		verticalAlignments = new char[alignmentLength];
		// set default alignments
		Arrays.fill(horizontalAlignments, 'f');
		Arrays.fill(horizontalAlignments, 't');
		try {
			for (int i = 0; i < horizontalAlignments.length;) {
				String alignment = alignments[Math.min(i, alignments.length - 1)];

				char columnAlignment = alignment.charAt(0);
				switch (columnAlignment) {
				case 'l':
				case 'c':
				case 'r':
				case 'f': {
					horizontalAlignments[i] = columnAlignment;
					break;
				}
				default: {
					throw new IllegalArgumentException(messages[5]
							+ columnAlignment);
				}
				}

				char rowAlignment = alignment.charAt(1);
				switch (rowAlignment) {
				case 't':
				case 'f':
				case 'b':
				case 'c': {
					verticalAlignments[i] = rowAlignment;
					break;
				}
				default: {
					throw new IllegalArgumentException(messages[0]
							+ rowAlignment);
				}
				}
				++i;
			}
		} catch (IllegalArgumentException e) {
			// An invalid code is reported with the whole argument array rather than the single
			// character.
			throw new IllegalArgumentException(messages[1]
					+ Arrays.toString(alignments));
		}
	}

	/**
	 * The new row is not created in the layout until something is added to it.
	 */
	public void nextRow() {
		row += 1;
		column = 0;
	}

	/**
	 * Callers must call nextRow before the column cursor reaches the column count, because the
	 * alignment arrays are indexed by it.
	 */
	public void add(Component component) {
		try {
			// A builder made with zero rows grows here, one row per first add on that row.
			if (row >= layout.getRowCount()) {
				layout.insertRow(row, -2.0);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		panel.add(component, String.format(messages[2], column, row,
				horizontalAlignments[column], verticalAlignments[column]));
		column += 1;
	}

	public JLabel addLabel(String text) {
		JLabel label = new JLabel(text);
		add(label);
		return label;
	}

	/**
	 * The alignment here is the JLabel's own text alignment, separate from the cell alignment of
	 * the column.
	 */
	public JLabel addLabel(String text, int horizontalAlignment) {
		JLabel label = new JLabel(text, horizontalAlignment);
		add(label);
		return label;
	}

	/**
	 * Covers columns column through column + columnSpan - 1 on the current row, so column 1 with
	 * span 3 covers 1 to 3 and leaves the cursor at 4; no alignment codes are passed.
	 */
	public void addSpanning(int columnSpan, Component component) {
		try {
			if (row >= layout.getRowCount()) {
				layout.insertRow(row, -2.0);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		panel.add(
				component,
				String.format(messages[3], column, row, column
						+ columnSpan - 1, row));
		column += columnSpan;
	}

	// decodes the message table from two encoded blocks
	static {
		String[] decoded = new String[6];
		int count = 0;
		String str = "";
		int length = str.length();
		int ck = 25;
		int index = -1;
		int seed = 43;
		boolean lastBlock = false;
		while (true) {
			index += 1;
			// The first segment is ck characters long; each later segment's length is the
			// character right after the previous one, and each character is XORed with seed XOR a
			// key that cycles through seven values by position.
			char[] interChar = str.substring(index, index + ck).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 83;
					break;
				case 4:
					key = 87;
					break;
				case 5:
					key = 69;
					break;
				default:
					key = 97;
					break;
				}
				interChar[pos] = (char) (interChar[pos] ^ (seed ^ key));
				pos++;
			} while (pos < interChar.length);
			decoded[count++] = new String(interChar).intern();
			index += ck;
			if (index < length) {
				ck = str.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// the second block uses another seed
			str = "";
			length = str.length();
			ck = 2;
			index = -1;
			seed = 61;
			lastBlock = true;
		}
		messages = decoded;
	}
}
