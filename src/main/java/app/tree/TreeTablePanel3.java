package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Panel showing the project tree beside a table of its values, with cell editing,
 * clipboard support, an optional item list panel and tree collapse operations.
 */
public class TreeTablePanel3 extends AbstractViewPanel {

	private final boolean readOnly;
	private final ViewContext config;
	private final DocumentViewer document;
	private final Document3 changeCounter;
	private final TreeNode5 project;
	private final UsageMarker options;

	private final TreeComponent tree;
	private final RowHeightTable table;
	private final TableColumnModel columnModel;
	private final GridModel2 tableModel;
	private final long lastChangeStamp;
	private final TreeTableFinder finder;
	private final NodeTable nodeFilter;
	private JPanel sidePanel = null;
	private final BaseMainFrame host;
	private final int panelId;
	private boolean modified = false;
	private JScrollPane listScroll;
	private final Set<Category3> selection = new HashSet<>();
	private final UndoHistory editGuard;
	private TreeTableSyncer sortHelper;
	private final TreeRowRenderer treeRenderer;

	/**
	 * Creates a new tree-table view panel for the given options. Sets up the tree structure,
	 * table model, and UI components based on the project data.
	 * 
	 * @param host The frame hosting this panel
	 * @param panelId The identifier for this panel
	 * @param options The view options providing the project
	 * @param config The tab configuration settings
	 */
	public TreeTablePanel3(BaseMainFrame host, int panelId, UsageMarker options, ViewContext config) {
		super(new BorderLayout());
		this.host = host;
		this.panelId = panelId;
		this.config = config;
		this.project = options.getProgram();
		this.document = project.owner;
		this.options = options;
		CardSet handler = config.handler;
		this.readOnly = !project.isEditable();

		ProjectTreeBuilder treeBuilder = document.getProvider();
		treeBuilder.filterTree(options);
		DefaultMutableTreeNode rootNode = treeBuilder.getRoot();
		tree = new TreeComponent(document, rootNode);
		this.changeCounter = document.getContext();
		this.editGuard = changeCounter.getUndoHistory();
		lastChangeStamp = changeCounter.getChangeCount();
		int rowHeight = Theme.getRowHeight();
		tree.setRowHeight(rowHeight);
		nodeFilter = new NodeTable(options, handler);
		tableModel = new GridModel2(tree, nodeFilter, document, config.controller);
		table = new RowHeightTable(tableModel);
		table.setBaseRowHeight(rowHeight);
		table.setGridColor(Color.LIGHT_GRAY);
		columnModel = table.getColumnModel();
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.addMouseListener(new TableMouseHandler5(this));
		JTableHeader tableHeader = table.getTableHeader();
		tableHeader.addMouseListener(new ColumnHeaderMouseHandler2(this, null));
		installHeaderTips(tableHeader);
		tableHeader.setReorderingAllowed(false);

		if (!readOnly) {
			KeyBindings.bindZoom(table, config.exportAction);
			KeyBindings.bindCopy(table, config.saveAction);
			KeyBindings.bindPaste(table, config.runAction);
		}

		treeRenderer = new TreeRowRenderer(tree, table);
		table.setDefaultRenderer(Visibility.class, new ObjectTableCellRenderer());
		table.setDefaultRenderer(JTree.class, treeRenderer);
		table.setDefaultRenderer(ColoredValue.class, new ColorCellRenderer2());
		table.setDefaultRenderer(ItemSelection2.class, new CellRenderer(0));
		table.setDefaultRenderer(String.class, new CellRenderer(0));
		table.setDefaultRenderer(Rating.class, new ObjectCellRenderer2());
		table.setDefaultRenderer(CellState.class, new LabelRenderer());
		table.setDefaultRenderer(Score.class, new TableValueRenderer2());
		table.setDefaultRenderer(Answer.class, new YesNoTableCellRenderer());
		table.setDefaultRenderer(Rating3.class, new TableValueRenderer2());
		table.setDefaultRenderer(CellValue.class, new ColoredCellRenderer());

		int columnCount = columnModel.getColumnCount();
		int secondToLast = table.convertColumnIndexToModel(columnCount - 2);
		tableModel.setColumnKey(tableModel.sectionAt(secondToLast));
		int lastCol = table.convertColumnIndexToModel(columnCount - 1);
		tableModel.setSortKey(tableModel.sectionAt(lastCol));
		for (int i = 0; i < columnCount; i++) {
			TableColumn column = columnModel.getColumn(i);
			int col = table.convertColumnIndexToModel(i);
			if (col >= tableModel.valueColumn) column.setHeaderRenderer(new HighlightTableRenderer(this));
			if (col == tableModel.markerColumn) {
				column.setMinWidth(20);
				column.setMaxWidth(20);
				column.setPreferredWidth(20);
			} else if (col == tableModel.countColumn) column.setPreferredWidth(50);
			else if (col == tableModel.labelColumn) column.setPreferredWidth(50);
			else if (col == tableModel.valueColumn) column.setPreferredWidth(1000);
			else column.setPreferredWidth(50);
		}

		if (AppEdition.isEnterpriseMode()) TableColumnRemover.removeViewColumn(table, tableModel.optionalColumn);
		if (!AppEdition.isPaidMode()) TableColumnRemover.removeViewColumn(table, tableModel.noteColumn);

		JScrollPane pane = new JScrollPane(table);
		finder = new TreeTableFinder(pane, table, tableModel.valueColumn, tree, Strings.get(strings[3]), config.window);
		add(pane, strings[0]);
	}

	private void installHeaderTips(JTableHeader header) {
		ColumnTooltipListener tips = new ColumnTooltipListener();
		for (int i = 0; i < table.getColumnCount(); ++i) {
			TableColumn column = table.getColumnModel().getColumn(i);
			int realIndex = table.convertColumnIndexToModel(i);
			Section section = tableModel.sectionAt(realIndex);
			if (section != null) tips.setColumnTooltip(column, section.toString());
			SeriesItem item = tableModel.itemAt(realIndex);
			if (item != null) {
				if (document.getTimer().count() == 1) tips.setColumnTooltip(column, Strings.getFormatted(strings[2]));
				else tips.setColumnTooltip(column, item.toString());
			}
		}
		header.addMouseMotionListener(tips);
	}

	@Override void setZoom(int zoom) {
		tree.refreshItem(project, zoom);
		tableModel.fireTableDataChanged();
	}

	@Override void setMode(int mode) {
		TreePath[] paths = tree.getSelectionPaths();
		tree.expandRows(mode, tree.getSelectionRows(), false);
		tableModel.fireTableDataChanged();
		tree.setSelectionPaths(paths);
	}

	/**
	 * {@inheritDoc}
	 * Refreshes the node filter and the table model.
	 */
	@Override public void clear() {
		nodeFilter.refresh();
		tableModel.fireTableDataChanged();
	}

	/**
	 * {@inheritDoc}
	 * Writes the table data to the writer.
	 */
	@Override public void writeTo(PrintWriter writer, boolean formatted) {
		tableModel.writeTo(writer, formatted);
	}

	/**
	 * {@inheritDoc}
	 * Reads table data from input source and starts edit group.
	 */
	@Override public void readFrom(Reader reader) {
		editGuard.startGroup();
		tableModel.readFrom(reader);
	}

	/**
	 * {@inheritDoc}
	 * Checks modification flag or compares change counters.
	 */
	@Override boolean isActive() {
		return modified || (changeCounter.getChangeCount() > lastChangeStamp);
	}

	/**
	 * {@inheritDoc}
	 * Notifies table model of start event.
	 */
	@Override public void start() {
		tableModel.start();
	}

	/**
	 * {@inheritDoc}
	 * Notifies table model of stop event.
	 */
	@Override public void stop() {
		tableModel.stop();
	}

	/**
	 * {@inheritDoc}
	 * Copies current selection to clipboard.
	 */
	@Override public void load() {
		TableClipboard.copySelection(table);
	}

	/**
	 * {@inheritDoc}
	 * Starts edit group and pastes from clipboard.
	 */
	@Override public void undo() {
		editGuard.startGroup();
		TableClipboard.pasteSelection(table);
	}

	/**
	 * {@inheritDoc}
	 * Triggers refresh action.
	 */
	@Override public void redo() {
		finder.actionPerformed(null);
	}

	/**
	 * {@inheritDoc}
	 * Starts edit group and saves table state, sets modified flag.
	 */
	@Override public void save() {
		editGuard.startGroup();
		tableModel.saveTo(table);
		modified = true;
	}

	/**
	 * {@inheritDoc}
	 * Updates selected cells in the table model with given value.
	 */
	@Override public void updateItem(Score value, boolean shift) {
		int[] rows = table.getSelectedRows();
		if (rows == null || rows.length < 1) return;
		int[] columns = table.getSelectedColumns();
		if (columns == null || columns.length < 1) return;
		convertColumns(columns);
		editGuard.startGroup();
		tableModel.updateCells(value, rows, columns, shift);
	}

	private void convertColumns(int[] view) {
		for (int i = 0; i < view.length; i++) view[i] = table.convertColumnIndexToModel(view[i]);
	}

	/**
	 * {@inheritDoc}
	 * Clears the selected cells in the table model.
	 */
	@Override void reset() {
		int[] rows = table.getSelectedRows();
		if (rows == null || rows.length < 1) return;
		int[] columns = table.getSelectedColumns();
		if (columns == null || columns.length < 1) return;
		convertColumns(columns);
		editGuard.startGroup();
		tableModel.clearCells(rows, columns);
	}

	/**
	 * {@inheritDoc}
	 * Updates busy state of selected cells in the table model.
	 * Requires exactly one column to be selected.
	 */
	@Override void setBusy(boolean value) {
		int[] rows = table.getSelectedRows();
		if (rows == null || rows.length < 1) return;
		int[] columns = table.getSelectedColumns();
		if (columns == null || columns.length != 1) return;
		convertColumns(columns);
		editGuard.startGroup();
		tableModel.setCellLocked(rows, columns[0], value);
	}

	/**
	 * {@inheritDoc}
	 * Closes the item list panel if it is shown; otherwise asks for categories
	 * and shows the item list panel for them.
	 */
	@Override public void shutdown() {
		if (sidePanel != null) {
			host.fireAction(panelId);
			sidePanel = null;
			return;
		}
		CategoryTree list = new CategoryTree(selection);
		ScrollDialog dialog = new ScrollDialog(Strings.get(strings[1]), list, getGraphicsConfiguration());
		if (dialog.showModal() != 0) return;
		selection.clear();
		selection.addAll(list.getSelectedKeys());
		sidePanel = new JPanel(new BorderLayout());
		rebuildList(selection);
		host.showPanel(panelId, sidePanel);
	}

	private void rebuildList(Set<Category3> sections) {
		if (sidePanel == null) return;
		if (listScroll != null) sidePanel.remove(listScroll);
		CandidateRanker sort = new CandidateRanker(nodeFilter, tableModel.getRootSection(), sections);
		List<Item> list = sort.getSortedList();
		DefaultListModel<Item> model = new DefaultListModel<>();
		for (Item item : list) model.addElement(item);
		JList<Item> display = new JList<>(model);
		display.setCellRenderer(new ListItemRenderer(sort));
		display.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		display.addMouseListener(new ListMouseHandler(this, display, model));
		listScroll = new JScrollPane(display);
		sidePanel.add(listScroll);
		sidePanel.revalidate();
	}

	/**
	 * {@inheritDoc}
	 * Returns the root section of the table model.
	 */
	@Override Section getOverlay() {
		return tableModel.getRootSection();
	}

	/**
	 * {@inheritDoc}
	 * Returns current section key of the table model.
	 */
	@Override Section getView() {
		return tableModel.getCurrentSection();
	}

	/**
	 * Sets initial section key of the table model.
	 */
	public void setColumnKey(Section key) {
		tableModel.setColumnKey(key);
	}

	/**
	 * Sets secondary section key of the table model.
	 */
	public void setSortKey(Section key) {
		tableModel.setSortKey(key);
	}

	/**
	 * {@inheritDoc}
	 * Returns the tree component.
	 */
	@Override public TreeComponent getCursorState() {
		return tree;
	}

	/**
	 * {@inheritDoc}
	 * Returns the table component.
	 */
	@Override public RowHeightTable getToolbar() {
		return table;
	}

	/**
	 * Returns the grid model of the table.
	 */
	public GridModel2 getTableModel() {
		return tableModel;
	}

	/**
	 * {@inheritDoc}
	 * Attempts to find and select the corresponding node in the tree,
	 * ensuring visibility and table row scrolling.
	 */
	@Override void setController(Item item) {
		try {
			DefaultMutableTreeNode node = tree.findNode(item);
			TreePath path = new TreePath(node.getPath());
			tree.makeVisible(path);
			int row = tree.getRowForPath(path);
			tree.selectRow(table, row);
			tableModel.fireTableDataChanged();
			TreeUtils.scrollRowIntoTable(path, tableModel.valueColumn, tree, table);
		} catch (Exception e) {}
	}

	/**
	 * {@inheritDoc}
	 * Starts edit group and refreshes the selected cells.
	 */
	@Override public void refresh() {
		int[] rows = table.getSelectedRows();
		if (rows == null || rows.length < 1) return;
		int[] columns = table.getSelectedColumns();
		if (columns == null || columns.length < 1) return;
		convertColumns(columns);
		editGuard.startGroup();
		tableModel.refreshCells(rows, columns);
	}

	/**
	 * {@inheritDoc}
	 * Opens a selection dialog and marks every item whose selection
	 * contains one of the chosen entries.
	 */
	@Override void attachTo(GraphicsConfiguration config) {
		HashSet<LabeledItem> set = new HashSet<>();
		ItemSelectionDialog dialog = new ItemSelectionDialog(null, document, set, false, config);
		if (!dialog.isConfirmed()) return;
		Set<LabeledItem> select = dialog.getSelection();
		tableModel.clearCaches();
		tree.clearSelection();
		if (select.isEmpty()) return;
		for (Item item : DiagramRegistry.getDefaultCatalog().getAllNodes()) {
			ItemSelection2 entry = item.selectionFor(project);
			for (LabeledItem marked : select) {
				if (entry.contains(marked)) {
					tableModel.setItemSelected(item, true);
					tree.revealNode(item);
				}
			}
		}
		tableModel.fireTableDataChanged();
	}

	/**
	 * {@inheritDoc}
	 * Returns the view options.
	 */
	@Override public UsageMarker getStatusBar() {
		return options;
	}

	/**
	 * {@inheritDoc}
	 * Collapses the nodes whose outcome matches any rating, below each selected
	 * node or below the root if nothing is selected. Then the table model is updated.
	 */
	@Override void validateState() {
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null || paths.length == 0) {
			collapseHiddenNode((DefaultMutableTreeNode) tree.getModel().getRoot());
			tableModel.fireTableDataChanged();
			return;
		}
		for (TreePath path : paths) collapseHiddenNode((DefaultMutableTreeNode) path.getLastPathComponent());
		tableModel.fireTableDataChanged();
	}

	private void collapseHiddenNode(DefaultMutableTreeNode node) {
		Object object = node.getUserObject();
		if (object instanceof Item) {
			Item item = (Item) object;
			if (project.getResolver().answerFor(item) == Answer.NO) return;
			if (Rating3.isAny(nodeFilter.getOutcome(item, tableModel.getRootSection()))) {
				tree.collapsePath(new TreePath(node.getPath()));
				return;
			}
		}
		Enumeration<?> enumeration = node.children();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumeration.nextElement();
			collapseHiddenNode(child);
		}
	}

	/**
	 * {@inheritDoc}
	 * Collapses the nodes that have no view, below each selected node or
	 * below the root if nothing is selected. Then the table model is updated.
	 */
	@Override void pause() {
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null || paths.length == 0) {
			collapseEmptyNode((DefaultMutableTreeNode) tree.getModel().getRoot());
			tableModel.fireTableDataChanged();
			return;
		}
		for (TreePath path : paths) collapseEmptyNode((DefaultMutableTreeNode) path.getLastPathComponent());
		tableModel.fireTableDataChanged();
	}

	private void collapseEmptyNode(DefaultMutableTreeNode node) {
		Object object = node.getUserObject();
		if (object instanceof Item) {
			Item item = (Item) object;
			if (nodeFilter.createViewFor(item) == null) {
				tree.collapsePath(new TreePath(node.getPath()));
				return;
			}
		}
		Enumeration<?> enumeration = node.children();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumeration.nextElement();
			collapseEmptyNode(child);
		}
	}

	/**
	 * {@inheritDoc}
	 * Collapses the nodes whose answer is NO, below each selected node or
	 * below the root if nothing is selected. Then the table model is updated.
	 */
	@Override void resume() {
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null || paths.length == 0) {
			collapseDisabledNode((DefaultMutableTreeNode) tree.getModel().getRoot());
			tableModel.fireTableDataChanged();
			return;
		}
		for (TreePath path : paths) collapseDisabledNode((DefaultMutableTreeNode) path.getLastPathComponent());
		tableModel.fireTableDataChanged();
	}

	private void collapseDisabledNode(DefaultMutableTreeNode node) {
		Object object = node.getUserObject();
		if (object instanceof Item) {
			Item item = (Item) object;
			if (project.getResolver().answerFor(item) == Answer.NO) {
				tree.collapsePath(new TreePath(node.getPath()));
				return;
			}
		}
		Enumeration<?> enumeration = node.children();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumeration.nextElement();
			collapseDisabledNode(child);
		}
	}

	/**
	 * {@inheritDoc}
	 * Collapses the nodes whose item matches the project, below each selected
	 * node or below the root if nothing is selected. Then the table model is updated.
	 */
	@Override void flush() {
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null || paths.length == 0) {
			collapseMatchingNode((DefaultMutableTreeNode) tree.getModel().getRoot());
			tableModel.fireTableDataChanged();
			return;
		}
		for (TreePath path : paths) collapseMatchingNode((DefaultMutableTreeNode) path.getLastPathComponent());
		tableModel.fireTableDataChanged();
	}

	private void collapseMatchingNode(DefaultMutableTreeNode node) {
		Object object = node.getUserObject();
		if (object instanceof Item) {
			Item item = (Item) object;
			if (item.matches(project)) {
				tree.collapsePath(new TreePath(node.getPath()));
			}
		}
		Enumeration<?> enumeration = node.children();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumeration.nextElement();
			collapseMatchingNode(child);
		}
	}

	/**
	 * {@inheritDoc}
	 * Returns the cards of the table model.
	 */
	@Override public List<Card> getEntries() {
		return tableModel.getCards();
	}

	/**
	 * {@inheritDoc}
	 * Returns the node filter.
	 */
	@Override public NodeTable getDocument() {
		return nodeFilter;
	}

	/**
	 * {@inheritDoc}
	 * Collapses the nodes whose items the rule does not accept.
	 */
	@Override public void addListener(BindingModel rule) {
		applyFilterToNode(rule, (DefaultMutableTreeNode) tree.getModel().getRoot());
		tableModel.fireTableDataChanged();
	}

	private void applyFilterToNode(BindingModel rule, DefaultMutableTreeNode node) {
		Object object = node.getUserObject();
		if (object instanceof Item) {
			Item item = (Item) object;
			if (!rule.accepts(item)) {
				tree.collapsePath(new TreePath(node.getPath()));
				return;
			}
		}
		int count = node.getChildCount();
		for (int index = 0; index < count; index++) applyFilterToNode(rule, (DefaultMutableTreeNode) node.getChildAt(index));
	}

	/**
	 * {@inheritDoc}
	 * Passes the items of the expanded rows to the rule.
	 */
	@Override public void removeListener(BindingModel rule) {
		int rowCount = tree.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			if (!tree.isExpanded(i)) continue;
			TreePath path = tree.getPathForRow(i);
			if (path == null) continue;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			Object object = node.getUserObject();
			if (object instanceof Item) rule.apply((Item) object);
		}
	}

	/**
	 * {@inheritDoc}
	 * Updates the tree and table through a lazily created syncer.
	 */
	@Override public void setHighlighted(boolean select) {
		if (sortHelper == null) sortHelper = new TreeTableSyncer(document, tree, tableModel);
		sortHelper.refresh(select, nodeFilter, tableModel.getRootSection());
	}

	/**
	 * {@inheritDoc}
	 * Opens a report exporter for all entries.
	 */
	@Override public void detachFrom(GraphicsConfiguration config) {
		new TreeReportExporter(document, ReportMode2.ALL, config);
	}

	/**
	 * {@inheritDoc}
	 * Commits the table model.
	 */
	@Override public void commit() {
		tableModel.commit();
	}

	/**
	 * {@inheritDoc}
	 * Sets the wrapping of the tree renderer and refreshes the table.
	 */
	@Override public void setLocked(boolean value) {
		treeRenderer.setWrapping(value);
		tableModel.fireTableDataChanged();
	}

	/** Closes the tree down to the rows that decide the values of the table's section, and selects them. */
	@Override void applySort() {
		setHighlighted(true);
	}

	/** Closes the tree down to the rows whose values another row decides, and selects them. */
	@Override void clearSort() {
		setHighlighted(false);
	}

	static ViewContext getConfig(TreeTablePanel3 panel) {
		return panel.config;
	}

	static DocumentViewer getDocument(TreeTablePanel3 panel) {
		return panel.document;
	}

	static boolean isReadOnly(TreeTablePanel3 panel) {
		return panel.readOnly;
	}

	static NodeTable getNodeFilter(TreeTablePanel3 panel) {
		return panel.nodeFilter;
	}

	static TreeNode5 getProject(TreeTablePanel3 panel) {
		return panel.project;
	}

	static RowHeightTable getTable(TreeTablePanel3 panel) {
		return panel.table;
	}

	static GridModel2 getTableModel(TreeTablePanel3 panel) {
		return panel.tableModel;
	}

	static TreeComponent getTree(TreeTablePanel3 panel) {
		return panel.tree;
	}

	static TableColumnModel getColumnModel(TreeTablePanel3 panel) {
		return panel.columnModel;
	}

	static JPanel getSidePanel(TreeTablePanel3 panel) {
		return panel.sidePanel;
	}

	static Set<Category3> getSelection(TreeTablePanel3 panel) {
		return panel.selection;
	}

	static void rebuildListOf(TreeTablePanel3 panel, Set<Category3> sections) {
		panel.rebuildList(sections);
	}

	static void setModified(TreeTablePanel3 panel, boolean modified) {
		panel.modified = modified;
	}

	private static final String[] strings;
	static {
		String[] values = new String[4];
		int valueIndex = 0;
		String encoded = "";
		int offset = "".length();
		char delim = '\u0006';
		int pos = -1;
		int base = 30;
		boolean lastBlock = false;
		while (true) {
			pos++;
			String block = encoded.substring(pos, pos + delim);
			char[] chars = block.toCharArray();
			int i = 0;
			// the first character is always decoded
			do {
				int key;
				switch (i % 7) {
					case 0: key = 69; break;
					case 1: key = 23; break;
					case 2: key = 56; break;
					case 3: key = 46; break;
					case 4: key = 119; break;
					case 5: key = 111; break;
					default: key = 76; break;
				}
				chars[i] ^= base ^ key;
				i++;
			} while (i < chars.length);
			String entry = new String(chars).intern();
			values[valueIndex++] = entry;
			pos += delim;
			if (pos < offset) {
				delim = encoded.charAt(pos);
				continue;
			}
			if (lastBlock) break;
			// continue with the second encoded string and its key
			encoded = "";
			offset = "".length();
			delim = '\r';
			pos = -1;
			base = 126;
			lastBlock = true;
		}
		strings = values;
	}
}
