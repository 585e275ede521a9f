/*
 * Builds a root holding two groups, first with two leaves and second with three, fresh for each
 * test. Checks that each TreePositions method returns the expected parent and insertion index, or
 * null when the move has nowhere to go.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * Where the explorer's move entries put a tree node (TreePositions): up and down among
 * its siblings, across into the neighbouring parent, and out after its own parent.
 */
class TreePositionsTest {

	/**
	 * Initialisers run in order: root must exist before group() attaches to it, which makes first
	 * index 0 and second index 1 under root.
	 */
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
	private final DefaultMutableTreeNode first = group("first", 2);
	private final DefaultMutableTreeNode second = group("second", 3);

	private DefaultMutableTreeNode group(String name, int children) {
		DefaultMutableTreeNode group = new DefaultMutableTreeNode(name);
		for (int i = 0; i < children; i++) {
			group.add(new DefaultMutableTreeNode(name + i));
		}
		root.add(group);
		return group;
	}

	private static void assertAt(DefaultMutableTreeNode parent, int index, TreePosition position) {
		assertSame(parent, position.node);
		assertEquals(index, position.index);
	}

	private DefaultMutableTreeNode child(DefaultMutableTreeNode group, int index) {
		return (DefaultMutableTreeNode) group.getChildAt(index);
	}

	@Test
	void movingOutPutsTheNodeRightAfterItsParent() {
		// Moving out lands one past the parent's own index: 0 + 1 for first, 1 + 1 for second; a
		// group's parent is root, which has no parent, so it gets null.
		assertAt(root, 1, TreePositions.parentNextPosition(child(first, 1)));
		assertAt(root, 2, TreePositions.parentNextPosition(child(second, 0)));
		assertNull(TreePositions.parentNextPosition(first));
		assertNull(TreePositions.parentNextPosition(root));
	}

	@Test
	void movingDownStepsAmongSiblingsThenIntoTheNextParent() {
		assertAt(first, 1, TreePositions.nextPosition(child(first, 0)));
		// The last child of first crosses into second at index 0; the last child of second has no
		// following group, so it gets null.
		assertAt(second, 0, TreePositions.nextPosition(child(first, 1)));
		assertNull(TreePositions.nextPosition(child(second, 2)));
		assertNull(TreePositions.nextPosition(root));
	}

	@Test
	void movingUpStepsAmongSiblingsThenToTheEndOfThePreviousParent() {
		assertAt(second, 1, TreePositions.previousPosition(child(second, 2)));
		assertAt(first, 2, TreePositions.previousPosition(child(second, 0)));
		assertNull(TreePositions.previousPosition(child(first, 0)));
		assertNull(TreePositions.previousPosition(root));
	}

	@Test
	void movingIntoThePreviousSiblingPutsTheNodeLast() {
		assertAt(first, 2, TreePositions.previousSiblingLastPosition(second));
		assertNull(TreePositions.previousSiblingLastPosition(first));
	}
}
