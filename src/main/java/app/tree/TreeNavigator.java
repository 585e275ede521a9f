/*
 * Base for selectors that walk a tree forward. It declares attach and refresh for subclasses,
 * gives them a step function, and tests an item against search sections, where only an evaluation
 * of 1 counts as a match.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class TreeNavigator {

	abstract void attach(AbstractViewPanel host);
	abstract void refresh();
	
	/**
	 * Without skip this returns the preorder successor. With skip it climbs to the first node,
	 * itself or an ancestor, that has a next sibling, which passes over the whole subtree, and it
	 * returns null once the root is reached.
	 */
	DefaultMutableTreeNode nextNode(DefaultMutableTreeNode selected, boolean skip) {
		DefaultMutableTreeNode nextNode = null;
		if (skip) {
			nextNode = selected.getNextSibling();
			while (nextNode == null) {
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selected.getParent();
				if (parent == null) {
					return null;
				}
				nextNode = parent.getNextSibling();
				if (nextNode == null) {
					selected = parent;
				}
			}
		} else {
			nextNode = selected.getNextNode();
		}
		return nextNode;
	}

	/**
	 * Requires 1 for every section of the model's search, so an empty section list gives true.
	 */
	boolean allMatch(Evaluator evaluator, Item item) {
		var model = evaluator.getModel();
		for (Section section : model.getSearch().getSections()) {
			int sense = evaluator.getKey().evaluate(item, section);
			if (sense != 1) {
				return false;
			}
		}
		return true;
	}
	
	boolean matches(Evaluator evaluator, Item item, Section target) {
		int sense = evaluator.getKey().evaluate(item, target);
		return sense == 1;
	}
	
	boolean matchesBoth(Evaluator evaluator, Item item, Section first, Section second) {
		int sense = evaluator.getKey().evaluate(item, first);
		if (sense != 1) {
			return false;
		}
		sense = evaluator.getKey().evaluate(item, second);
		if (sense != 1) {
			return false;
		}
		return true;
	}

}
