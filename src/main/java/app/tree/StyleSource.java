package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;

/**
 * The content of a style window: the catalog tree beside the grid of the category's outcomes, the
 * sections the window compares marked, with the tree opened to the level the window's field gives.
 */
class StyleSource extends JPanel {

	private final TreeComponent tree;
	private final RowHeightTable table;
	private final GridModel2 model;
	private final UndoHistory history;
	private final DocumentViewer session;

	StyleSource(DocumentViewer session, MainFrame owner, UndoHistory history, ViewCategory view, JFrame frame) {
		super(new BorderLayout());
		this.history = history;
		this.session = session;
		tree = new TreeComponent(session, session.getProvider().buildTree());
		int rowHeight = Theme.getRowHeight();
		tree.setRowHeight(rowHeight);
		NodeTable node = new NodeTable(UsageMarker.create(view.getCategory(), DiagramRegistry.getDefaultCatalog()), CardSet.EMPTY);
		model = new GridModel2(tree, node, session, null);
		model.setColumnKey(view.getFrom());
		model.setSortKey(view.getTo());
		table = new RowHeightTable(model);
		table.setBaseRowHeight(rowHeight);
		table.setGridColor(Color.LIGHT_GRAY);
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(JTree.class, new TreeRowRenderer(tree, table));
		table.setDefaultRenderer(ColoredValue.class, new ColorCellRenderer2());
		table.setDefaultRenderer(CellState.class, new LabelRenderer());
		table.setDefaultRenderer(Answer.class, new YesNoTableCellRenderer());
		table.setDefaultRenderer(Rating3.class, new TableValueRenderer2());
		table.setDefaultRenderer(ItemSelection2.class, new CellRenderer(0));
		table.setEnabled(!MainFrame.isReadOnly(owner));
		table.addMouseListener(new RowContextMenuAdapter(this));
		table.getTableHeader().addMouseListener(new ColumnHeaderAdapter(this));
		table.getTableHeader().setDefaultRenderer(new FlagCellRenderer(this));
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Opens the tree down to the level. */
	void applyValue(int level) {
		tree.expandToDepth(level);
		model.fireTableDataChanged();
	}

	/** Works the grid's outcomes out anew after an edit. */
	void refreshPanel() {
		model.refreshAll();
	}

	static GridModel2 getModel(StyleSource source) {
		return source.model;
	}

	static RowHeightTable getTable(StyleSource source) {
		return source.table;
	}

	static UndoHistory getHistory(StyleSource source) {
		return source.history;
	}

	static javax.swing.table.TableColumnModel getView(StyleSource source) {
		return source.table.getColumnModel();
	}

	/** The model, as the renderer asks for the sections it marks and the series it highlights. */
	static GridModel2 getStyleSet(StyleSource source) {
		return source.model;
	}

	static GridModel2 getStyleFilter(StyleSource source) {
		return source.model;
	}

	/** The document the window shows. */
	static DocumentViewer getFrame(StyleSource source) {
		return source.session;
	}

	/** The catalog tree, which keeps the rows selected and opened. */
	static TreeComponent getSelectionState(StyleSource source) {
		return source.tree;
	}

	static boolean isReadOnly(StyleSource source) {
		return !DocumentViewer.isAllowed(source.session);
	}

	static void setDirty(StyleSource source, boolean dirty) {
		if (dirty) {
			source.session.markDirty();
		}
	}
}
