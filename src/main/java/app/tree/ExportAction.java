package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ExportAction extends AbstractAction {

	final SelectionDialog panel;

	ExportAction(final SelectionDialog panel) {

		super();

		this.panel = panel;

		Strings.localize(this, strings[0]);

		this.setEnabled(ContentProfile.isKnownPackage(strings[1]));
	}

	/** Pastes the copied values onto the table window's selected rows. */
	ExportAction(final TableWindow window) {
		this.panel = null;
		Strings.localize(this, "Paste");
		this.job = () -> TableWindow.pasteSelection(window);
	}

	/** Puts back the rows an attribute table started with. */
	ExportAction(final TablePanel2 table) {
		this.panel = null;
		Strings.localize(this, "Revert");
		this.job = () -> {
			TablePanel2.getTableOf(table).editCellAt(-1, -1);
			TablePanel2.getTableModelOf(table).replaceRows(TablePanel2.getSourceOf(table));
		};
	}

	/** Writes the explorer frame's slots to a CSV file: item, level and cost, one slot a line. */
	ExportAction(final ExplorerFrame frame) {
		this.panel = null;
		Strings.localize(this, "Export");
		this.job = () -> ExplorerFrame.exportSlots(frame);
	}

	/** Writes the HTML report of the topic window's topic to a file the user picks. */
	ExportAction(final ContentParent window) {
		this.panel = null;
		Strings.localize(this, "Export");
		this.job = () -> ContentParent.exportPanel(window);
	}

	/** Writes the tree-table window's table, as text, to a file the user picks. */
	ExportAction(final MainWindow5 window) {
		this.panel = null;
		Strings.localize(this, "Export");
		this.job = () -> SaveAction.writeTo(MainWindow5.frameOf(window), out -> MainWindow5.treePanelOf(window).exportTo(out));
	}

	/** Writes the schedule window's table (the checked rows, or all) to a CSV file the user picks. */
	ExportAction(final ScheduleFrame window) {
		this.panel = null;
		Strings.localize(this, "Export");
		this.job = () -> SaveAction.writeTo(ScheduleFrame.getFrame(window), out -> ScheduleFrame.getTableModel(window).writeTo(out));
	}

	/** Writes the cards of the portfolio window's selected panel, as XML, to a file the user picks. */
	ExportAction(final MainWindow3 window) {
		this.panel = null;
		Strings.localize(this, "Export");
		this.job = () -> MainWindow3.exportToFile(MainWindow3.frameOf(window), MainWindow3.projectOf(window), out -> MainWindow3.exportSelected(window, out));
	}

	/** Writes the entries of the value window's current tab, as XML, to a file the user picks. */
	ExportAction(final MainWindow4 window) {
		this.panel = null;
		Strings.localize(this, "Export");
		this.job = () -> MainWindow3.exportToFile(MainWindow4.frameOf(window), MainWindow4.projectOf(window), out -> MainWindow4.applyActionOf(window, out));
	}

	/** Writes the page view's current page to a CSV file the user picks. */
	ExportAction(final MainFrame4 frame) {
		this.panel = null;
		Strings.localize(this, "Export");
		this.job = () -> exportPage(frame);
	}

	private static void exportPage(final MainFrame4 frame) {
		final DocumentView page = MainFrame4.callGetCurrentPage(frame);
		if (page != null) {
			SaveAction.writeTo(MainFrame4.getFrame(frame), out -> page.export(out, true));
		}
	}

	/** What the action does for a window other than the selection dialog. */
	private Runnable job;

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (job != null) {
			job.run();
			return;
		}

		PrintWriter out = null;

		try {

			final String fileFilter = CsvWriter
					.joinSanitized(new String[] { strings[3] });

			final File file = SelectionDialog.getContext(this.panel)
					.getFileChooser()
					.saveFile(SelectionDialog.getContext(this.panel), fileFilter,
							SelectionDialog.getFrame(this.panel)
									.getGraphicsConfiguration());

			if (file == null) {
				return;
			}

			out = new PrintWriter(new FileWriter(file));

			this.writeTo(out);

			MessageDialogs.showInfoOn(SelectionDialog.getFrame(this.panel),
					Strings.lookup(strings[2]), file.getAbsolutePath());

		} catch (final IOException e) {

			MessageDialogs.showExceptionOn(SelectionDialog.getFrame(this.panel),
					SelectionDialog.getTitle(this.panel), e);

		} catch (final Exception e) {

			MessageDialogs.showError(SelectionDialog.getTitle(this.panel), e);

		} finally {

			if (out != null) {
				out.close();
			}
		}

	}

	private void writeTo(final PrintWriter out) {

		final String[] marker = SymbolRegistry.getStrings();

		final CsvWriter writer = new CsvWriter(out, SelectionDialog.getContext(this.panel));

		final int[] rows = SelectionDialog.getTree(this.panel).getSelectionRows();

		if ((rows != null) && (rows.length > 0)) {
			this.writeRows(rows, writer);
			if (marker == null) {
				return;
			}
		}
		this.writeAllRows(writer);
	}

	private void writeRows(final int[] rows, final CsvWriter writer) {

		final String[] marker = SymbolRegistry.getStrings();

		if ((rows.length == 1) && (rows[0] == 0)) {
			this.writeAllRows(writer);
			return;
		}

		Arrays.sort(rows);

		for (final int row : rows) {
			this.writeRow(row, writer);
			if (marker != null) {
				break;
			}
		}
	}

	private void writeAllRows(final CsvWriter writer) {

		final int rowCount = SelectionDialog.getTree(this.panel).getRowCount();

		final String[] marker = SymbolRegistry.getStrings();

		for (int row = 1; row < rowCount; row++) {
			this.writeRow(row, writer);
			if (marker != null) {
				break;
			}
		}
	}

	private void writeRow(final int row, final CsvWriter writer) {

		final TreePath path = SelectionDialog.getTree(this.panel).getPathForRow(row);

		if (path == null) {
			return;
		}

		final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
				.getLastPathComponent();
		final int pathCount = path.getPathCount();
		final Object userObject = node.getUserObject();

		if (userObject instanceof NameNode) {

			final NameNode nameNode = (NameNode) userObject;

			if (!SelectionDialog.getContext(this.panel).isIncluded(nameNode)) {
				return;
			}

			writer.appendInt(nameNode.getDepth());
			writer.appendKeyValue(pathCount, nameNode.getDisplay());
			writer.open();
		}
	}

	private static final String[] strings;

	static {
		final String[] decoded = new String[4];
		final int count = unpack("", 7, 112, decoded, 0);
		unpack("", 10, 111, decoded, count);
		strings = decoded;
	}

	/**
	 * Splits a packed string into length-prefixed segments, decodes each one
	 * into the target array and returns the next free index.
	 */
	private static int unpack(final String packed, final int firstLength, final int key,
			final String[] target, int index) {
		int segmentLength = firstLength;
		int position = 0;
		while (true) {
			target[index++] = decode(packed.substring(position, position + segmentLength), key);
			position += segmentLength;
			if (position >= packed.length()) {
				return index;
			}
			segmentLength = packed.charAt(position);
			position++;
		}
	}

	/** XOR-decodes an obfuscated string with the given key. */
	private static String decode(final String encoded, final int key) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 91;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 45;
				break;
			case 3:
				mask = 1;
				break;
			case 4:
				mask = 112;
				break;
			case 5:
				mask = 19;
				break;
			default:
				mask = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
