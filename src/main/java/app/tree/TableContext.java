package app.tree;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;

/**
 * The table of one category (its scope) in a {@link GridContext}: a row for each item of the
 * topic's tree that is shown (children below their expanded parent, pinned topics first), with the
 * row's selection, its details, menu, comment, remove and open cells, its status, then its score in
 * each section and its choice in each series of the document.
 */
@SuppressWarnings("serial")
class TableContext extends JPanel {

	private final DocumentViewer owner;
	private final TreeNode5 scope;
	private final Topic topic;
	private final Rows model;
	private final JTable table;
	private final Set<Object> selected = new HashSet<Object>();
	private final Set<TopicNode> pinned = new LinkedHashSet<TopicNode>();
	private final AbstractTreeView ratings;
	private final boolean readOnly;

	/** The rows that the folder filter doesn't accept start collapsed. */
	TableContext(GridContext grid, DocumentViewer owner, TreeNode5 scope, Topic topic, Change folders) {
		super(new BorderLayout());
		this.owner = owner;
		this.scope = scope;
		this.topic = topic;
		// Read-only when the owner does not allow changes or the scope cannot be edited; setScore
		// then does nothing.
		this.readOnly = !DocumentViewer.isAllowed(owner) || !scope.isEditable();
		this.ratings = new OutcomeTreeView(scope, DiagramRegistry.getDefaultCatalog());
		// Rows lists itself as it is built, from owner, topic and pinned, so those must be set
		// before this line.
		this.model = new Rows(this);
		// A rejected item is still shown; only its children are hidden.
		for (TreeNode4 item : topic.getItems()) {
			for (TreeItem t : model.subtree(item)) {
				if (!folders.accepts(t)) {
					model.collapsed.add(t);
				}
			}
		}
		// Listed again because the first listing, in the Rows constructor, ran before anything was
		// collapsed.
		model.list();
		this.table = new JTable(model);
		table.setRowHeight(Theme.getRowHeight());
		table.getTableHeader().setDefaultRenderer(new ColorCellRenderer(this));
		table.addMouseListener(new TableMouseHandler(this));
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Lists the rows again and repaints the table. */
	void refresh() {
		model.refresh();
	}

	/** Keeps the table's choices in its scope as they are now, as the ones a cancel goes back to. */
	void apply() {
		for (SeriesItem choice : model.choices) {
			SelectionState2 state = choice.attributeFor(scope);
			// Every series' state for the scope is reset, then saved as the point a cancel goes
			// back to.
			state.reset();
			state.saveState();
		}
		model.changed = false;
	}

	/** Whether a row was changed since the table was last applied. */
	boolean isChanged() {
		return model.changed;
	}

	/** Pins the topic at the top of the table, or unpins it. */
	void togglePin(TopicNode node) {
		// remove is false for a topic not yet pinned, which then gets pinned; pins keep the order
		// they were made in.
		if (!pinned.remove(node)) {
			pinned.add(node);
		}
		model.refresh();
	}

	/** Selects the first row after the given one that shows the value, and scrolls to it. */
	boolean reveal(Object value, int after) {
		// Pass -1 to search from the top. A null value never matches through getNode.
		for (int i = after + 1; i < model.rows.size(); i++) {
			TreeItem row = model.rows.get(i);
			if (row == value || row.getNode() == value && value != null) {
				table.changeSelection(i, 0, false, false);
				table.scrollRectToVisible(table.getCellRect(i, 0, true));
				return true;
			}
		}
		return false;
	}

	/** Expands or collapses the row's item and all below it. */
	void setExpanded(TreeItem item, boolean expanded) {
		// The whole subtree follows, so expanding a parent also opens every collapsed item below
		// it.
		for (TreeItem t : model.subtree(item)) {
			if (expanded) {
				model.collapsed.remove(t);
			} else {
				model.collapsed.add(t);
			}
		}
		model.refresh();
	}

	/** Selects or deselects the row's item and all below it. */
	void setSelected(TreeItem item, boolean value) {
		for (TreeItem t : model.subtree(item)) {
			if (value) {
				selected.add(t);
			} else {
				selected.remove(t);
			}
		}
		// Only the check marks change, not the listed rows, so no new listing is needed.
		model.fireTableDataChanged();
	}

	static DocumentViewer getOwner(TableContext t) {
		return t.owner;
	}

	static JTable getTable(TableContext t) {
		return t.table;
	}

	static Rows getModel(TableContext t) {
		return t.model;
	}

	static Rows getItemList(TableContext t) {
		return t.model;
	}

	static Rows getSelector(TableContext t) {
		return t.model;
	}

	static TreeNode5 getScope(TableContext t) {
		return t.scope;
	}

	static Set<Object> getSelectedSet(TableContext t) {
		return t.selected;
	}

	static AbstractTreeView getRatings(TableContext t) {
		return t.ratings;
	}

	static boolean isReadOnly(TableContext t) {
		return t.readOnly;
	}

	static Action getCopyAction(TableContext t) {
		return TransferHandler.getCopyAction();
	}

	static Action getPasteAction(TableContext t) {
		return TransferHandler.getPasteAction();
	}

	/** The row's score in the section of the column, or null. */
	static Score getScore(TableContext t, int column, TreeItem row) {
		Section section = t.model.getColumnEntry(column);
		if (section == null || row == null) {
			return null;
		}
		Item item = row.getNode();
		if (item != null) {
			// Rows with an item take the item's score; other rows get a member score only when
			// they are a TreeNode4.
			return t.owner.getContext().getItemScore(t.scope, section, item);
		}
		return row instanceof TreeNode4 ? t.owner.getContext().getMemberScore(t.scope, section, (TreeNode4) row) : null;
	}

	/** Gives the row the score in the section of the column. */
	static void setScore(TableContext t, int column, TreeItem row, Score score) {
		Section section = t.model.getColumnEntry(column);
		if (section == null || row == null || t.readOnly) {
			return;
		}
		Item item = row.getNode();
		if (item != null) {
			t.owner.getContext().setItemScore(item, t.scope, section, score);
		} else if (row instanceof TreeNode4) {
			t.owner.getContext().setMemberScore((TreeNode4) row, t.scope, section, score);
		}
		// Reached only with a section, a row and write access, so a read-only table never becomes
		// changed.
		t.model.changed = true;
		t.model.fireTableDataChanged();
	}

	/** The table's columns, as the header renderer asks for the sections it marks. */
	static Rows getColumns(TableContext t) {
		return t.model;
	}

	/** The document's series: the chosen one is the series the header renderer highlights. */
	static SeriesList getSession(TableContext t) {
		return t.owner.getTimer();
	}

	/** The rows of a table, the items of its topic's tree that are shown. */
	static final class Rows extends AbstractTableModel {
		/**
		 * Columns 0 to 7 are fixed, then one per section, then one per series. With 3 sections and
		 * 2 series, columns 8 to 10 are sections and 11 and 12 are series, 13 in all.
		 */
		final int colSelect = 0;
		final int colTitle = 1;
		final int colDetails = 2;
		final int colMenu = 3;
		final int colComment = 4;
		final int colRemove = 5;
		final int colOpen = 6;
		final int colChoice = 7;
		private static final int FIXED = 8;

		private final TableContext context;
		private final List<Section> sections;
		private final List<SeriesItem> choices;
		private final List<TreeItem> rows = new ArrayList<TreeItem>();
		private final Set<TreeItem> collapsed = new HashSet<TreeItem>();
		/**
		 * Removed items only leave the table, together with everything below them; the topic keeps
		 * them.
		 */
		private final Set<TreeItem> removed = new HashSet<TreeItem>();
		private boolean changed;

		Rows(TableContext context) {
			this.context = context;
			this.sections = context.owner.getSearch().getSections();
			this.choices = context.owner.getTimer().getItems();
			list();
		}

		private void list() {
			rows.clear();
			for (TopicNode node : context.pinned) {
				add(node);
			}
			for (TreeNode4 item : context.topic.getItems()) {
				if (!context.pinned.contains(item)) {
					add(item);
				}
			}
		}

		private void add(TreeItem item) {
			// A removed item hides its whole subtree; a collapsed one still shows its own row.
			if (removed.contains(item)) {
				return;
			}
			rows.add(item);
			if (!collapsed.contains(item)) {
				for (TreeItem child : TreeItem.childrenOf(item)) {
					add(child);
				}
			}
		}

		/** The item and all the items below it. */
		List<TreeItem> subtree(TreeItem item) {
			// This takes every descendant, collapsed or removed ones too.
			List<TreeItem> out = new ArrayList<TreeItem>();
			out.add(item);
			for (TreeItem child : TreeItem.childrenOf(item)) {
				out.addAll(subtree(child));
			}
			return out;
		}

		Object getRowAt(int row) {
			return row >= 0 && row < rows.size() ? rows.get(row) : null;
		}

		List<TreeItem> getAllItems() {
			return new ArrayList<TreeItem>(rows);
		}

		/** The section whose scores the column shows, or null. */
		Section getColumnEntry(int column) {
			int i = column - FIXED;
			return i >= 0 && i < sections.size() ? sections.get(i) : null;
		}

		/** The series whose choice the column shows, or null. */
		SeriesItem getColumnItem(int column) {
			int i = column - FIXED - sections.size();
			return i >= 0 && i < choices.size() ? choices.get(i) : null;
		}

		Section planAt(int column) {
			return getColumnEntry(column);
		}

		SeriesItem runAt(int column) {
			return getColumnItem(column);
		}

		/** The section the scores start from: the document's first (marked red). */
		Section getActivePlan() {
			// With only one section, the start and the target are the same section.
			return sections.isEmpty() ? null : sections.get(0);
		}

		/** The section the scores aim at: the document's last (marked green). */
		Section getTargetPlan() {
			return sections.isEmpty() ? null : sections.get(sections.size() - 1);
		}

		/** Turns the row's choice in the state over. */
		void applyState(SelectionState2 state, TreeItem item) {
			if (item == null) {
				return;
			}
			// A YES is turned off; any other status is turned on.
			item.setState(state, context.scope, state.getStatus(item) != Answer.YES);
			changed = true;
			fireTableDataChanged();
		}

		/** Gives every row the choice in the state. */
		void applyToAll(SelectionState2 state, boolean value) {
			// Only the listed rows change, so children of collapsed items and removed items keep
			// their state.
			for (TreeItem item : rows) {
				item.setState(state, context.scope, value);
			}
			changed = true;
			fireTableDataChanged();
		}

		void removeItem(TreeItem item) {
			// Removing the same item a second time changes nothing.
			if (item != null && removed.add(item)) {
				context.selected.remove(item);
				changed = true;
				refresh();
			}
		}

		void refresh() {
			list();
			fireTableDataChanged();
		}

		/**
		 * Selects the row for a click in the menu column: a double click expands or collapses it.
		 * Tells whether the rows changed.
		 */
		boolean select(MouseEvent event, JTable table, int row) {
			// A single click only selects. A double click flips the collapse of this row alone,
			// not of its subtree.
			select(table, row);
			if (event.getClickCount() < 2 || row >= rows.size()) {
				return false;
			}
			TreeItem item = rows.get(row);
			if (!collapsed.remove(item)) {
				collapsed.add(item);
			}
			// No change is fired here; a true return leaves that to the caller.
			list();
			return true;
		}

		void select(JTable table, int row) {
			table.getSelectionModel().setSelectionInterval(row, row);
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return FIXED + sections.size() + choices.size();
		}

		@Override
		public String getColumnName(int column) {
			Section section = getColumnEntry(column);
			if (section != null) {
				return section.getName();
			}
			SeriesItem choice = getColumnItem(column);
			// The title column is headed with the scope's name, and the other fixed columns stay
			// blank.
			return choice != null ? choice.getLabel() : column == colTitle ? context.scope.getName() : "";
		}

		@Override
		public Object getValueAt(int row, int column) {
			TreeItem item = rows.get(row);
			if (column == colSelect) {
				return context.selected.contains(item);
			}
			if (column == colTitle) {
				return item.getTitle();
			}
			if (column == colChoice) {
				return item.getContext();
			}
			if (column == colOpen) {
				ItemSelection2 sel = item.resolveFor(context.scope);
				return sel == null ? null : sel.toString();
			}
			if (column == colComment) {
				return context.owner.getActions().describe(context.scope, item);
			}
			if (column == colDetails || column == colMenu || column == colRemove) {
				return null;
			}
			if (getColumnEntry(column) != null) {
				return getScore(context, column, item);
			}
			// Any column left is a series column, showing the row's status in that series for this
			// scope.
			return getColumnItem(column).attributeFor(context.scope).getStatus(item);
		}
	}
}
