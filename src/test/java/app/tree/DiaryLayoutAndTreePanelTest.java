/*
 * Lays out fixed-size panels with FlowWrap under the constraint strings "", "tab", "br", "p" and
 * "hfill" and checks where each lands. Labels and fields must line up in a shared tab column, a
 * full line must wrap, and a paragraph must leave a wider gap than a line break. A last test
 * checks that RootCollapseGuard stops the root row of a JTree from collapsing while other rows
 * still collapse.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * The rules the windows rest on: the diary editor's line layout (FlowWrap; the editor
 * itself holds a hidden text table) and the tree panels' guard that keeps their root open.
 */
class DiaryLayoutAndTreePanelTest {

	private static JComponent box(int w, int h) {
		// Only the preferred size is set, so the positions depend on the sizes and constraints
		// alone.
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	@Test
	void diaryEditorLayoutPutsFieldsInATabColumnOnTheirOwnLines() {
		JPanel panel = new JPanel(new FlowWrap());
		JComponent fromLabel = box(40, 20), fromField = box(100, 20), toLabel = box(70, 20), toField = box(100, 20);
		panel.add("", fromLabel);
		panel.add("tab", fromField);
		// "br" starts a new line at the left edge, under the first label.
		panel.add("br", toLabel);
		panel.add("tab hfill", toField);
		panel.setSize(400, 200);
		panel.doLayout();
		assertEquals(fromLabel.getX(), toLabel.getX());
		assertTrue(toLabel.getY() >= fromLabel.getY() + 20);
		assertEquals(fromField.getX(), toField.getX());
		// The shared tab column also clears the wider second label, so one column serves every
		// line.
		assertTrue(fromField.getX() >= toLabel.getX() + 70);
		// With "hfill" the field stretches to 5 short of the panel's 400 width; the plain "tab"
		// field keeps its 100.
		assertEquals(400 - 5, toField.getX() + toField.getWidth());
		assertEquals(100, fromField.getWidth());
	}

	@Test
	void layoutWrapsAFullLineAndSetsParagraphsApart() {
		JPanel panel = new JPanel(new FlowWrap());
		JComponent a = box(80, 10), b = box(80, 10), c = box(80, 10), d = box(80, 10);
		panel.add("", a);
		panel.add("", b);
		panel.add("", c);
		panel.add("p", d);
		// A width of 200 fits two boxes of 80, so c wraps to the next line: 10 high plus a gap of
		// 5 below b.
		panel.setSize(200, 200);
		panel.doLayout();
		assertEquals(a.getY(), b.getY());
		assertEquals(a.getX(), c.getX());
		assertEquals(b.getY() + 10 + 5, c.getY());
		// "p" opens a paragraph, leaving more than the 5-pixel line gap.
		assertTrue(d.getY() > c.getY() + 10 + 5);
	}

	@Test
	void treePanelsKeepTheirRootOpen() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		DefaultMutableTreeNode group = new DefaultMutableTreeNode("group");
		root.add(group);
		group.add(new DefaultMutableTreeNode("item"));
		JTree tree = new JTree(root);
		tree.addTreeWillExpandListener(new RootCollapseGuard());
		tree.expandRow(1);
		// The guard refuses to collapse the root, while row 1 collapses normally.
		tree.collapseRow(0);
		assertTrue(tree.isExpanded(0));
		tree.collapseRow(1);
		assertTrue(tree.isCollapsed(1));
	}
}
