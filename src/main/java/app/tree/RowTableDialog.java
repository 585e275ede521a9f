package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class RowTableDialog {

	private static final String[] labels;

	// Decodes the label table.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		outer: while (true) {
			int seed = 49;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				int branch = mode;
				int branchCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = key;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int limitSnapshot = limit;
							switch (branch) {
							case 0:
								decoded[count++] = value;
								if ((pos += chunkLength) < dataLength) {
									chunkLength = data.charAt(pos);
									break;
								}
								labels = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((pos += chunkLength) < dataLength) {
									chunkLength = data.charAt(pos);
									continue outer;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '\u0006';
								pos = -1;
								break;
							}
							seed = 16;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int currentKey = key;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] out = target;
						int slot = position;
						int mask = currentKey;
						char original = target[position];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 71;
							break;
						case 1:
							salt = 67;
							break;
						case 2:
							salt = 16;
							break;
						case 3:
							salt = 97;
							break;
						case 4:
							salt = 119;
							break;
						case 5:
							salt = 126;
							break;
						default:
							salt = 7;
							break;
						}
						out[slot] = (char) (original ^ (mask ^ salt));
						index++;
						if (key != 0) {
							pending = 1;
							break;
						}
						currentKey = key;
						target = buffer;
						position = key;
					}
				}
			}
		}
	}

	private final boolean allowClose = true;

	/** The frame of this dialog. */
	final JFrame frame;
	/** The documentViewer for this form. */
	private final DocumentViewer context;
	/** Called with 0 when the dialog closes (may be null). */
	private final IndexCallback callback;
	/** The table of rows. */
	private final JTable table;
	/** The model powering the table */
	private final RowTableModel tableModel;
	/** True once the table model reported a change. */
	private boolean changed = false;
	/** The title of the frame. */
	String title;

	// ----------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------

	/**
	 * Creates the dialog.
	 *
	 * @param context the DocumentViewer.
	 * @param callback called when the dialog terminates (MAY be null).
	 * @param title   the text the frame title is built from
	 * @param config  the graphics configuration of the new frame
	 */
	public RowTableDialog(DocumentViewer context, IndexCallback callback, String title, GraphicsConfiguration config) {
		this.context = context;
		this.callback = callback;
		this.title = MessageDialogs.composeText(title, Strings.lookup(labels[1]));
		frame = Strings.createFrame(this.title, config);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new DockWindowCloseListener(this, null));
		Container c = frame.getContentPane();
		// Create the table of rows.
		tableModel = new RowTableModel(context);
		table = new JTable(tableModel);
		int row = Theme.getRowHeight();
		table.setRowHeight(row);
		table.setGridColor(Color.LIGHT_GRAY);
		table.getColumnModel();
		table.getModel().addTableModelListener(new TableModelChangeListener(this, table));
		table.getTableHeader().setReorderingAllowed(false);

		JScrollPane scroller = new JScrollPane(table);
		scroller.setPreferredSize(scaledPreferredSize(table));
		c.add(scroller, labels[2]);
		// Create the buttons in a toolbar.
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(new StartAction(this));
		toolbar.add(ButtonFactory.createButton(labels[3]));
		c.add(toolbar, labels[0]);
		frame.pack();
		WindowLayout.apply(frame);
		WindowStack.show(context, frame);
	}

	private Dimension scaledPreferredSize(JTable table) {
		Dimension size = table.getPreferredSize();
		final int pct = 120;
		int w = size.width * pct / 100;
		int h = size.height * pct / 100;
		return new Dimension(w, h);
	}

	// ----------------------------------------------------------------------
	// Delegation methods
	// ----------------------------------------------------------------------

	void confirm() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		close();
	}

	/**
	 * Closes this dialog.
	 */
	void cancel() {
		close();
	}

	private void close() {
		if (callback != null) {
			callback.accept(0);
		}
		WindowStack.closeTop(context);
	}

	boolean hasChanges() {
		return false;
	}

	void setChanged(boolean value) {
		changed = value;
	}

	static boolean hasChangesFrom(RowTableDialog dialog) {
		return dialog.hasChanges();
	}

	static void confirmFrom(RowTableDialog dialog) {
		dialog.confirm();
	}

	static void cancelFrom(RowTableDialog dialog) {
		dialog.cancel();
	}

	static String getTitle(RowTableDialog dialog) {
		return dialog.title;
	}

	static JFrame getFrame(RowTableDialog dialog) {
		return dialog.frame;
	}
}
