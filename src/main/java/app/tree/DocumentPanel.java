package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * One section of the topic window: the topic's items as a tree, each with the scores the
 * chosen categories give it in the section (and in the sections added as rules beside it),
 * shown the way the view mode says; the tree holds the items a filter accepts, opened to a level.
 */
class DocumentPanel extends JPanel {

	private final DocumentViewer viewer;
	private final Topic topic;
	private final Section section;
	private final Set<TreeNode5> categories;
	private final List<Section> rules = new ArrayList<Section>();
	private final JTree tree = new JTree(new DefaultMutableTreeNode());
	private Filter mode;
	private boolean filtered;
	private int depth = 1;
	private Change filter;

	DocumentPanel(DocumentViewer viewer, Topic topic, Section section, Set<TreeNode5> categories, JFrame frame,
			Object unused) {
		super(new BorderLayout());
		this.viewer = viewer;
		this.topic = topic;
		this.section = section;
		this.categories = categories;
		this.mode = viewer.getStatus().getOptionsMode();
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				// Every node the panel puts in the tree is a DefaultMutableTreeNode, so the cast
				// holds. The text is worked out at paint time, so a change of mode or rules needs
				// only a repaint.
				setText(describe(((DefaultMutableTreeNode) value).getUserObject()));
				return this;
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		// Replaces the empty root the tree was made with by the topic's items, opened to level 1.
		rebuild();
	}

	/** The row's text: the item's title and its scores for the section and the rules. */
	String describe(Object value) {
		if (!(value instanceof TreeNode4))
			return value == topic ? topic.getTitle() : String.valueOf(value);
		TreeNode4 item = (TreeNode4) value;
		StringBuilder text = new StringBuilder(item.getTitle());
		// The panel's own section comes first, then the rules in the order they were added. A
		// category with no score adds nothing, so the position of a score can differ from row to
		// row.
		List<Section> shown = new ArrayList<Section>();
		shown.add(section);
		shown.addAll(rules);
		for (Section s : shown) {
			for (TreeNode5 category : categories) {
				Score score = viewer.getContext().getMemberScore(category, s, item);
				if (score != null)
					text.append("  ").append(format(score, mode));
			}
		}
		return text.toString();
	}

	/** A score as the mode shows it: the level's label, its number, a percentage, or whether it is full. */
	static String format(Score score, Filter mode) {
		// A special score shows its label in every mode; the mode is not looked at.
		if (score.isSpecial())
			return score.getLabel();
		switch (mode) {
		case MATURITY_A:
			return String.valueOf(score.getCode());
		case PERCENT:
			// A value of 0.375 shows as 38%.
			return Math.round(score.getValue() * 100) + "%";
		case COMPLIANCE:
			// Only a value of 1 or more counts as full, so 0.99 shows the cross.
			return score.getValue() >= 1f ? "\u2713" : "\u2717";
		default:
			return score.getLabel();
		}
	}

	/** Builds the tree anew from the topic, keeping the items the filter takes, opened to the level. */
	private void rebuild() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(topic);
		for (TreeNode4 item : topic.getItems())
			addItem(root, item);
		tree.setModel(new DefaultTreeModel(root));
		// The row count grows as rows open. Going forward means the children of an opened row are
		// checked later in the same pass. With depth 2, the root (path length 1) and the top items
		// (length 2) are opened.
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			if (path.getPathCount() <= depth)
				tree.expandRow(row);
		}
	}

	private void addItem(DefaultMutableTreeNode parent, TreeNode4 item) {
		// Leaving out an item drops its whole subtree, including children that would pass.
		if (filtered && !item.isVisible())
			return;
		// The filter is tested before the children are visited, so an accepted child under a
		// rejected item is not shown.
		if (filter != null && !filter.accepts(item))
			return;
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		parent.add(node);
		for (TreeNode4 child : item.getChildren())
			addItem(node, child);
	}

	void setMode(Filter mode) {
		this.mode = mode;
		tree.repaint();
	}

	/** Leaves out the items that are not shown in the project, or takes them in again. */
	void setFiltered(boolean filtered) {
		this.filtered = filtered;
		rebuild();
	}

	/** Opens the tree to the level, keeping only the items the filter accepts (all for null). */
	void applyFilter(int depth, Change filter) {
		this.depth = depth;
		this.filter = filter;
		rebuild();
	}

	/** Shows the scores of another section beside the panel's own. */
	void addRule(Section rule) {
		// Each rule is kept once. The own section is never a rule, so its scores are not listed
		// twice.
		if (!rules.contains(rule) && rule != section) {
			rules.add(rule);
			tree.repaint();
		}
	}

	void removeRule(Section rule) {
		if (rules.remove(rule))
			tree.repaint();
	}

	/**
	 * The chart row of the items the query picks: their titles, and the share of full level that
	 * each category gives them in the panel's section (0 where none is given).
	 */
	ChartRow findRow(String title, Query query) {
		LabelledList labels = new LabelledList(title);
		TickSeries series = new TickSeries(section.getName());
		SeriesList2 data = new SeriesList2();
		List<TreeNode4> picked = new ArrayList<TreeNode4>();
		for (TreeNode4 item : topic.getFlatItems()) {
			if (query.matches(item)) {
				picked.add(item);
				labels.add(item.getTitle());
			}
		}
		for (TreeNode5 category : categories) {
			// One series per category, with one value per picked item, in the same order as the
			// labels.
			DataSeries values = new DataSeries(category.getName(), picked.size());
			for (TreeNode4 item : picked) {
				Score score = viewer.getContext().getMemberScore(category, section, item);
				// A missing or special score counts as 0, which keeps each series as long as the
				// label list.
				double value = score == null || score.isSpecial() ? 0 : score.getValue();
				values.add(value);
				// The series receives each item once per category, so with three categories each
				// title is added three times.
				series.add(item.getTitle(), value);
			}
			data.add(values);
		}
		return new ChartRow(title, labels, series, data);
	}

	/** The tree of the panel. */
	JTree getTree() {
		return tree;
	}
}
