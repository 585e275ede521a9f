package app.tree;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class ChangeStampAndTreeFilterTest {

	/** The windows tell a change by a later stamp: two stamps in a row must differ even within a millisecond. */
	@Test
	void changeStampsAlwaysGrow() {
		long previous = Clock.now();
		for (int i = 0; i < 1000; i++) {
			long next = Clock.now();
			// Strict growth fails on any repeated or backward stamp, not only a backward one.
			assertTrue(next > previous);
			previous = next;
		}
	}

	/** The trees fold rows holding only slots and labels; the filter must tell them from the items. */
	@Test
	void treeFilterAcceptsTheListedKindsOnly() {
		TypeFilter filter = new TypeFilter(String.class, Integer.class);
		assertTrue(filter.accepts(new DefaultMutableTreeNode("label")));
		assertTrue(filter.accepts(new DefaultMutableTreeNode(7)));
		// Matching goes by the listed classes, so a Long 7 is refused where an Integer 7 passes,
		// and so is a node with no object.
		assertFalse(filter.accepts(new DefaultMutableTreeNode(7L)));
		assertFalse(filter.accepts(new DefaultMutableTreeNode(null)));
	}
}
