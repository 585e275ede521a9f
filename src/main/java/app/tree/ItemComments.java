package app.tree;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The comments a project holds on its catalog items and workflow steps, for each category and section. */
public class ItemComments {
	/**
	 * Keys are (treeNode, item, section) lists, which compare by element, so an equal triple finds
	 * the same comment.
	 */
	private final Map<List<Object>, String> comments = new HashMap<>();

	private static List<Object> key(TreeNode5 treeNode, Object item, Section section) {
		// Every section isAbsent accepts is stored under Section.EMPTY, so all of them share one
		// comment.
		return Arrays.asList(treeNode, item, Section.isAbsent(section) ? Section.EMPTY : section);
	}

	/** The comment, or null where there is none. */
	public String getComment(TreeNode5 treeNode, Object item, Section section) {
		return comments.get(key(treeNode, item, section));
	}

	/** Sets the comment; a blank one takes it away. */
	public void setComment(TreeNode5 treeNode, Object item, Section section, String comment) {
		// A comment of only spaces counts as blank, so no stored comment is blank. A kept comment
		// is stored untrimmed.
		if (comment == null || comment.trim().isEmpty()) {
			comments.remove(key(treeNode, item, section));
		} else {
			comments.put(key(treeNode, item, section), comment);
		}
	}
}
