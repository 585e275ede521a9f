/*
 * Checks three rules. A TreeNode6 built with true reports hasChildren only if some node below it
 * was built with false, while a node built with false reports it regardless. ItemState.parse trims
 * the name and ignores case, and gives null for unknown names or null. StateResult leaves out
 * unanswered states when it forms its ratio.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Rules the member reports (tree sections) and the state import and export rest on. */
class MemberReportAndStatesTest {

	@Test
	void reportTreeDropsBranchesThatLeadToNothing() {
		TreeNode6 root = new TreeNode6(true, "root");
		TreeNode6 empty = root.addChild(true, "empty");
		empty.addChild(true, "empty below");
		assertFalse(root.hasChildren());
		root.addChild(true, "group").addChild(false, "member");
		assertTrue(root.hasChildren());
		assertFalse(empty.hasChildren());
		assertTrue(new TreeNode6(false, "leaf").hasChildren());
	}

	@Test
	void itemStatesParseByNameInAnyCase() {
		assertEquals(ItemState.NOT_APPLICABLE, ItemState.parse(" Not_Applicable "));
		assertEquals("partly", ItemState.PARTLY.getName());
		assertNull(ItemState.parse("maybe"));
		assertNull(ItemState.parse(null));
		assertTrue(ItemState.isUndefined(null));
		assertTrue(ItemState.isUndefined(ItemState.UNDEFINED));
		assertFalse(ItemState.isUndefined(ItemState.NO));
	}

	@Test
	void stateResultCountsOnlyAnsweredItems() {
		StateResult result = new StateResult();
		assertEquals("", result.toString());
		// An empty result gives -1.0 and an empty string, which mark that no item was answered.
		assertEquals(-1.0, result.getRatio());
		result.add(ItemState.NOT_APPLICABLE);
		result.add(ItemState.UNDEFINED);
		result.add(null);
		assertEquals(-1.0, result.getRatio());
		result.add(ItemState.YES);
		result.add(ItemState.NO);
		result.add(ItemState.PARTLY);
		result.add(ItemState.YES);
		// Not applicable, undefined and null are left out; of the four answers, the two YES give 2
		// / 4 = 0.5, so PARTLY adds nothing to the share here.
		assertEquals(0.5, result.getRatio());
		assertEquals("50%", result.toString());
	}
}
