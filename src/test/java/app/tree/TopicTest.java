package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Topic, TreeItem, the member filter, the profile settings, the table mouse
 * menus, the tree selection and system info dialogs and the loaders all load hidden text
 * tables; the tests go through what they rest on: the status a topic reads for each of
 * its entries, the references it keeps, and the check of a panel's topic.
 */
class TopicTest {

	@Test
	void topicEntryStatusHoldsTheCategoriesItNames() {
		// Names are split at commas and blanks and read in any case.
		Status status = new Status("cert, Std");
		assertTrue(status.hasAny(Category3.CERT));
		// hasAny holds if any given category is named.
		assertTrue(status.hasAny(Category3.PROC, Category3.STD));
		assertFalse(status.hasAny(Category3.PROC));
		// isCategorySelected needs every given category.
		assertTrue(status.isCategorySelected(Category3.CERT, Category3.STD));
		assertFalse(status.isCategorySelected(Category3.CERT, Category3.PROC));
		// Null or no text names nothing.
		assertFalse(new Status(null).hasAny(Category3.CERT));
		assertFalse(new Status().hasAny(Category3.values()));
	}

	@Test
	void topicEntryStatusRefusesAnUnknownCategory() {
		// An unknown name throws rather than being skipped.
		assertThrows(IllegalArgumentException.class, () -> new Status("CERT NOPE"));
	}

	@Test
	void topicReferencesKeepTheirOrderOnceEach() {
		ReferenceStore refs = new ReferenceStore();
		// Duplicates and null are dropped and the first order is kept.
		refs.add("b");
		refs.add("a");
		refs.add("b");
		refs.add(null);
		assertEquals(List.of("b", "a"), List.copyOf(refs.getAll()));
		// getAll gives a read-only view.
		assertThrows(UnsupportedOperationException.class, () -> refs.getAll().clear());
	}

	@Test
	void gridFolderFilterRefusesValuesThatAreNoTopicNodes() {
		// A value that is no topic node is refused, even with a null argument.
		assertFalse(new NodeFilter4(null).accepts("a text"));
	}

	@Test
	void topicOptionPanelNeedsATopic() {
		// require throws IllegalArgumentException on null.
		assertThrows(IllegalArgumentException.class, () -> Assert.require(null, "topic"));
	}
}
