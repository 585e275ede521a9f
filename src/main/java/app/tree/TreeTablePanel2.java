/*
 * Shows a tree and a grid side by side in one table and lets the user collapse, select, edit and
 * copy or paste across its rows. The tree is built from the right topic's items; each clause node
 * first gains leaf nodes for the left-topic items the relation file links to its title, then its
 * own child clauses. GridModel wraps that tree, both rule evaluators, the shared expanded set and
 * the groups, and the panel calls fireTableDataChanged after each tree change so the table rows
 * follow the tree. Package-level static getters let the handler objects that receive the panel
 * reach its private state. Committing, rolling back and change tracking are all left to the model.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTablePanel2 extends JPanel {
	private final boolean readOnly;
	private final DocumentViewer context;
	private final TreeNode5 project;
	private final Topic leftIndex;
	private final Topic rightIndex;
	/**
	 * Starts empty and is shared with GridModel and the handlers through getExpanded, so they all
	 * see the same set.
	 */
	private final Set<Object> expanded;
	private final RelationFile resolver;
	private final ExtTree tree;
	private final RowHeightTable table;
	private final GridModel model;
	private final TableColumnModel columnModel;
	private final TreeRowRenderer highlighter;
	private final TreeTableFinder finder;
	private final RuleEvaluator leftStore;
	private final RuleEvaluator rightStore;
	private final MouseHandler mouse;
	private final KeyHandler keys;
	private final UndoHistory history;
	private final Map<Section, TableColumn> cellRenderers = new HashMap<>();

	public TreeTablePanel2(TreeNode5 p, Window w, RelationFile res, RuleEvaluator left, RuleEvaluator right, List<Section> groups) {
		super(new BorderLayout());
		context = p.owner;
		project = p;
		resolver = res;
		expanded = new HashSet<>();
		history = context.getContext().getUndoHistory();
		leftIndex = left.getRule();
		rightIndex = right.getRule();
		// When the project is not editable, the zoom, copy and paste key bindings at the end of
		// the constructor are not installed.
		readOnly = !p.isEditable();
		leftStore = left;
		rightStore = right;
		// Must run after leftIndex, rightIndex and resolver are assigned, because building the
		// tree reads all three.
		DefaultMutableTreeNode root = buildTree();
		tree = new ExtTree(context, root);
		int rowHeight = Theme.getRowHeight();
		tree.setRowHeight(rowHeight);
		tree.expandVisible();
		// Runs after expandVisible so it can walk the expanded rows and close the parent of each
		// row that is not a TopicNode.
		collapseNonFolders(tree);
		model = new GridModel(tree, left, right, expanded, groups);
		table = new RowHeightTable(model);
		table.setBaseRowHeight(rowHeight);
		table.setGridColor(Color.LIGHT_GRAY);
		columnModel = table.getColumnModel();
		// Counted before the premium column may be removed, so both loops below cover every column
		// the model created.
		int n = columnModel.getColumnCount();
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.addMouseListener(new TableMouseHandler3(this));
		JTableHeader header = table.getTableHeader();
		setupHeader(header);
		header.setReorderingAllowed(false);
		highlighter = new TreeRowRenderer(tree, table);
		highlighter.setHighlight(leftIndex, Color.CYAN);
		highlighter.applyLabelText(context, rightIndex);
		columnModel.getColumn(model.valueColumn).setCellRenderer(new CellRenderer(0));
		columnModel.getColumn(model.treeColumn).setCellRenderer(highlighter);
		columnModel.getColumn(model.labelColumn).setCellRenderer(new LabelRenderer());
		columnModel.getColumn(model.premiumColumn).setCellRenderer(new CellRenderer(0));
		columnModel.getColumn(model.tooltipColumn).setCellRenderer(new CellRenderer(0));
		columnModel.getColumn(model.boolColumn).setCellRenderer(new BoolRenderer());
		// A column with a choice gets a yes/no renderer, and a column with a group gets a
		// CellRenderer2; if a column has both, the group renderer wins because it is set second.
		for (int i = 0; i < n; i++) {
			SeriesItem s = model.getChoiceAt(i);
			if (s != null) {
				TableCellRenderer r = new YesNoTableCellRenderer();
				columnModel.getColumn(i).setCellRenderer(r);
			}
			Section g = model.getGroupAt(i);
			if (g != null) {
				TableCellRenderer r = new CellRenderer2(model);
				columnModel.getColumn(i).setCellRenderer(r);
			}
		}
		new TextCellRenderer();
		// Widths are chosen by model index. For example, the narrow column is capped at 50 pixels,
		// the tree column asks for 800, choice columns and the label, premium and boolean columns
		// ask for 50, and any other column asks for 100.
		for (int i = 0; i < n; i++) {
			TableColumn column = columnModel.getColumn(i);
			int modelIndex = table.convertColumnIndexToModel(i);
			if (modelIndex == model.narrowColumn) {
				column.setMaxWidth(50);
				column.setPreferredWidth(50);
			} else if (modelIndex == model.treeColumn) {
				column.setPreferredWidth(800);
			} else if (modelIndex == model.labelColumn) {
				column.setPreferredWidth(50);
			} else if (modelIndex == model.premiumColumn) {
				column.setPreferredWidth(50);
			} else if (modelIndex == model.boolColumn) {
				column.setPreferredWidth(50);
			} else if (model.getChoiceAt(modelIndex) != null) {
				column.setPreferredWidth(50);
			} else {
				column.setPreferredWidth(100);
			}
		}
		boolean premium = AppEdition.isPaidMode();
		// In unpaid mode, only the premium column's view is removed, after its renderer and width
		// were set; the model keeps the column.
		if (!premium) {
			TableColumnRemover.removeViewColumn(table, model.premiumColumn);
		}
		JScrollPane scroller = new JScrollPane(table);
		// The finder searches the tree column; triggerAction opens it through actionPerformed.
		finder = new TreeTableFinder(scroller, table, model.treeColumn, tree, Strings.get(labels[3]), w);
		add(scroller, labels[1]);
		ZoomListener listener = new ZoomListener(this);
		mouse = new MouseHandler(this);
		keys = new KeyHandler(this);
		if (!readOnly) {
			KeyBindings.bindZoom(table, listener);
			KeyBindings.bindCopy(table, mouse);
			KeyBindings.bindPaste(table, keys);
		}
	}

	/**
	 * Filled by the static initializer below. Entry 1 is the layout constraint for the scroll
	 * pane, entries 2 and 3 are keys for Strings.get, and entry 0 is passed to Strings.translate.
	 */
	private static final String[] labels;

	// Decodes the packed label strings; each part uses its own key.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char pieceLength = '\r';
		int pos = -1;
		int key = 5;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + pieceLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 99;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += pieceLength;
			if (pos < packedLength) {
				pieceLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			pieceLength = '\t';
			pos = -1;
			key = 82;
			secondPart = true;
		}
		labels = decoded;
	}

	/**
	 * Gives column headers their tooltips by model index: a fixed string for the tooltip column,
	 * the group's name for group columns, and for choice columns the item's name, or a translated
	 * label when the timer count is exactly 1. A column that is both a group and a choice ends
	 * with the choice tooltip, because that one is set last.
	 */
	private void setupHeader(JTableHeader header) {
		ColumnTooltipListener listener = new ColumnTooltipListener();
		int n = table.getColumnCount();
		for (int i = 0; i < n; i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			int modelIndex = table.convertColumnIndexToModel(i);
			if (modelIndex == model.tooltipColumn) {
				listener.setColumnTooltip(column, Strings.get(labels[2]));
			}
			Section g = model.getGroupAt(modelIndex);
			if (g != null) {
				listener.setColumnTooltip(column, g.toString());
			}
			SeriesItem item = model.getChoiceAt(modelIndex);
			if (item != null) {
				if (context.getTimer().count() == 1) {
					listener.setColumnTooltip(column, Strings.translate(labels[0]));
				} else {
					listener.setColumnTooltip(column, item.toString());
				}
			}
		}
		header.addMouseMotionListener(listener);
	}

	/**
	 * The root holds the right topic itself, and each of that topic's top-level items becomes a
	 * subtree.
	 */
	private DefaultMutableTreeNode buildTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(rightIndex);
		for (TreeNode4 c : rightIndex.getItems()) {
			root.add(buildNode(c));
		}
		return root;
	}

	/**
	 * Returns null for a clause without a block, so that clause and everything under it are left
	 * out. Linked left-topic items come before the clause's own children, and nodeFor gives them
	 * no children of their own.
	 */
	private DefaultMutableTreeNode buildNode(TreeNode4 clause) {
		TopicNode block = clause.getBlock();
		if (block == null) {
			return null;
		}
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(clause);
		// Links are looked up by the right topic's name and the clause title; a link with no
		// matching left item is dropped.
		List<String> links = resolver.neighbors(rightIndex.getName(), clause.getTitle());
		for (String link : links) {
			DefaultMutableTreeNode child = nodeFor(link);
			if (child != null) {
				n.add(child);
			}
		}
		for (TreeNode4 ch : clause.getChildren()) {
			DefaultMutableTreeNode child = buildNode(ch);
			if (child != null) {
				n.add(child);
			}
		}
		return n;
	}

	/**
	 * Looks the title up in the left topic and returns null when no item has it.
	 */
	private DefaultMutableTreeNode nodeFor(String t) {
		TreeNode4 c = leftIndex.getItem(t);
		if (c == null) {
			return null;
		}
		return new DefaultMutableTreeNode(c);
	}

	/**
	 * Accessors through which the handler classes reach the panel's private state.
	 */
	static GridModel getModel(TreeTablePanel2 panel) {
		return panel.model;
	}

	static DocumentViewer getContext(TreeTablePanel2 panel) {
		return panel.context;
	}

	static RowHeightTable getTable(TreeTablePanel2 panel) {
		return panel.table;
	}

	static TreeNode5 getProject(TreeTablePanel2 panel) {
		return panel.project;
	}

	static Set<Object> getExpanded(TreeTablePanel2 panel) {
		return panel.expanded;
	}

	static ExtTree getTree(TreeTablePanel2 panel) {
		return panel.tree;
	}

	static boolean isReadOnly(TreeTablePanel2 panel) {
		return panel.readOnly;
	}

	static boolean isInLeftOf(TreeTablePanel2 panel, TreeItem item) {
		return panel.isInLeft(item);
	}

	static boolean isInRightOf(TreeTablePanel2 panel, TreeItem item) {
		return panel.isInRight(item);
	}

	static MouseHandler getMouse(TreeTablePanel2 panel) {
		return panel.mouse;
	}

	static KeyHandler getKeys(TreeTablePanel2 panel) {
		return panel.keys;
	}

	/**
	 * Counts an item as on the left when its block's store has the left topic's name; any
	 * exception along that chain, such as a missing block, counts as not on the left.
	 */
	private boolean isInLeft(TreeItem p) {
		try {
			return p.getBlock().getStore().getName().equals(leftIndex.getName());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Mirrors isInLeft for the right topic, with the same treatment of exceptions.
	 */
	private boolean isInRight(TreeItem p) {
		try {
			return p.getBlock().getStore().getName().equals(rightIndex.getName());
		} catch (Exception e) {
			return false;
		}
	}

	private void collapseNonFolders(JTree t) {
		// All paths are collected before any collapse, because collapsing changes the row count
		// and the path at each row index.
		List<TreePath> paths = new ArrayList<>();
		for (int i = 0; i < t.getRowCount(); i++) {
			paths.add(t.getPathForRow(i));
		}
		for (TreePath path : paths) {
			try {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) path.getLastPathComponent();
				// The class test is exact, so subclasses of TopicNode also count as non-folders;
				// any exception, such as a null user object, is ignored.
				if (n.getUserObject().getClass() != TopicNode.class) {
					t.collapsePath(path.getParentPath());
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Notifies listeners first and then has the model reload its contents.
	 */
	public void refresh() {
		model.fireTableDataChanged();
		model.reload();
	}

	public boolean hasChanges() {
		return model.hasChanges();
	}

	public void rollback() {
		model.rollback();
	}

	public void commit() {
		model.commit();
	}

	public void triggerAction() {
		finder.actionPerformed(null);
	}

	public void applyFilter(Filter filter) {
		model.applyFilter(filter);
	}

	/**
	 * Applies the change for the given group to the tree rows behind the selected table rows, then
	 * repaints the whole table.
	 */
	void updateSelected(int groupIndex, Change v) {
		tree.applyToRows(groupIndex, table.getSelectedRows(), v);
		model.fireTableDataChanged();
	}

	/**
	 * Index 4 selects the rows behind the table selection; any other index is passed to
	 * collapseRows. Exceptions are handed to DebugLog rather than thrown.
	 */
	public void runCommand(int index) {
		try {
			if (index == 4) {
				TreePathCollapser.selectRows(context, tree, table.getSelectedRows());
			} else {
				TreePathCollapser.collapseRows(context, index, tree, table.getSelectedRows());
			}
			model.fireTableDataChanged();
		} catch (Exception e) {
			DebugLog.passThrough(e);
		}
	}

	void collapseSelected() {
		// The selection is cleared so that reselect can build a new selection from only the nodes
		// this walk collapses; the walk then starts at the node in row 0.
		tree.clearSelection();
		TreePath[] selected = tree.getSelectionPaths();
		if (selected == null || selected.length == 0) {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getPathForRow(0).getLastPathComponent();
			collapseIfNeeded(root);
			model.fireTableDataChanged();
			return;
		}
		for (TreePath p : selected) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();
			collapseIfNeeded(n);
		}
		model.fireTableDataChanged();
	}

	/**
	 * Walks the subtree and stops at items and at link-type clauses. A Control or Question clause
	 * is collapsed and selected when the resolver answers NO, and its children are searched only
	 * when the answer is Dots. For example, a Question answered NO is collapsed and selected and
	 * nothing below it is visited, while one answered Dots is left open and its children are
	 * checked. Nodes of any other kind are always descended into.
	 */
	private void collapseIfNeeded(DefaultMutableTreeNode n) {
		Object obj = n.getUserObject();
		if (obj instanceof Item) {
			return;
		}
		if (obj instanceof TreeNode4) {
			TreeNode4 clause = (TreeNode4) obj;
			switch (clause.getKind()) {
			case Control:
			case Question: {
				Answer answer = project.getResolver().resolve(clause);
				if (answer == Answer.NO) {
					reselect(n);
				}
				if (answer != Answer.Dots) {
					return;
				}
				break;
			}
			case See:
			case Reference:
			case ControlLink:
			case VRerefence:
			case FamilyLink: {
				return;
			}
			}
		}
		int count = n.getChildCount();
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) n.getChildAt(i);
			collapseIfNeeded(child);
		}
	}

	public void collapseDeepSelected() {
		// As in collapseSelected, the selection is cleared first so that only the nodes collapsed
		// by this walk end up selected.
		tree.clearSelection();
		TreePath[] selected = tree.getSelectionPaths();
		if (selected == null || selected.length == 0) {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getPathForRow(0).getLastPathComponent();
			collapseDeep(root);
			model.fireTableDataChanged();
			return;
		}
		for (TreePath p : selected) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();
			collapseDeep(n);
		}
		model.fireTableDataChanged();
	}

	/**
	 * Collapses and selects each level-2 node: an Item at level 2, or a clause whose block is at
	 * level 2 or, failing that, whose node is. The walk goes on beneath collapsed nodes, so deeper
	 * level-2 nodes are selected as well.
	 */
	private void collapseDeep(DefaultMutableTreeNode n) {
		Object obj = n.getUserObject();
		if (obj instanceof Item) {
			if (((Item) obj).getLevel() == 2) {
				reselect(n);
			}
		} else if (obj instanceof TreeNode4) {
			TreeNode4 clause = (TreeNode4) obj;
			TopicNode block = clause.getBlock();
			Item node = clause.getNode();
			if (block != null && block.getLevel() == 2) {
				reselect(n);
			} else if (node != null && node.getLevel() == 2) {
				reselect(n);
			}
		}
		int count = n.getChildCount();
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) n.getChildAt(i);
			collapseDeep(child);
		}
	}

	/**
	 * Adds to the selection instead of replacing it, so each call in a walk adds its node to the
	 * ones already selected.
	 */
	private void reselect(DefaultMutableTreeNode n) {
		TreePath path = new TreePath(n.getPath());
		tree.collapsePath(path);
		tree.addSelectionPath(path);
	}

	/**
	 * Refreshes the right evaluator and then repaints the table from it.
	 */
	public void saveState() {
		rightStore.refresh();
		model.fireTableDataChanged();
	}

	public void setHighlight(boolean value) {
		// Turns label wrapping in the tree-column renderer on or off; the table is notified so
		// rows are redrawn at their new height.
		highlighter.setWrapping(value);
		model.fireTableDataChanged();
	}

	/** Wraps the tree labels when the window's setting for its topic asks for it. */
	public void setMatching(boolean matching) {
		setHighlight(matching);
	}

	public void exportTo(PrintWriter writer) {
		model.exportTo(writer);
	}

	/**
	 * Uses the left evaluator only when the clause's store has the left topic's name; otherwise,
	 * including when that check throws, it uses the right one.
	 */
	public AbstractEvaluator editorFor(Clause n) {
		return isInLeft(n) ? leftStore : rightStore;
	}

	/**
	 * Applies the group to the clause and then to each ancestor for as long as TreeItem.isPresent
	 * holds for the project, then refreshes the right evaluator once.
	 */
	private void propagate(TreeNode5 project, Section group, Clause clause) {
		Document3 ctx = context.getContext();
		for (Clause node = clause; TreeItem.isPresent(node, project); node = node.getParent()) {
			ctx.apply(project, group, node);
		}
		rightStore.refresh();
	}

	private void scrollToRow(int row) {
		TreePath path = tree.getPathForRow(row);
		revealPath(path);
	}

	/**
	 * makeVisible may expand ancestors and so change the rows, which is why the table is notified
	 * before the row index is read back from the path.
	 */
	private void revealPath(TreePath path) {
		tree.makeVisible(path);
		model.fireTableDataChanged();
		int row = tree.getRowForPath(path);
		tree.selectRow(table, row);
		TreeUtils.scrollRowIntoView(path, model.treeColumn, tree, table);
	}
}
