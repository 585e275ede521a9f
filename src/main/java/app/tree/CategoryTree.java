/*
 * Builds a JTree whose root carries a styled label and has three category children, each holding
 * one leaf per group that groupsByCategory assigns to that category. The static initializer must
 * run first: it fills labels, the three Category objects and the map, and buildRoot reads all of
 * them while the superclass constructor is still running. Each instance keeps its own mutable set
 * of selected group keys, seeded from the constructor argument. That set is reachable through
 * getSelectedKeys and the package-level keysOf, and the renderer and selection handler both
 * receive this tree.
 */
package app.tree;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class CategoryTree extends JTree {
	/**
	 * Category nodes built in the static initializer from labels 0, 2 and 3; the same instances
	 * are the keys of groupsByCategory, so buildCategoryNode finds their groups by them.
	 */
	private static final Category firstCategory;
	private static final Category secondCategory;
	private static final Category thirdCategory;

	/**
	 * Static and shared by every tree, filled once in the static initializer with one group list
	 * per category.
	 */
	private static final Map<Category, List<Category3>> groupsByCategory;
	/**
	 * A private copy of the constructor argument, so later changes never reach the caller's set;
	 * it is handed out uncopied by getSelectedKeys and keysOf.
	 */
	private final Set<Category3> selectedKeys;
	/**
	 * Index 1 is the root text; 0, 2 and 3 name the categories.
	 */
	private static final String[] labels;

	public CategoryTree(Set<Category3> keys) {
		// buildRoot has to be static because it runs inside the super call, before any instance
		// field is assigned.
		super(buildRoot());
		// Row 0 is the root, so expanding it shows the three category nodes at once.
		this.expandRow(0);
		this.setCellRenderer(new TreeNodeRenderer6(this));
		this.addTreeSelectionListener(new SelectionHandler2(this, null));
		this.addTreeWillExpandListener(new RootCollapseGuard());
		this.setBackground(Color.WHITE);
		// This runs after the renderer and listeners are installed, so the set exists only once
		// the constructor finishes.
		this.selectedKeys = new HashSet<>(keys);
		// An empty set means no restriction, so every Category3 value is selected; passing one
		// value keeps just that one.
		if (this.selectedKeys.isEmpty()) {
			Collections.addAll(this.selectedKeys, Category3.values());
		}

	}

	private static DefaultMutableTreeNode buildRoot() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Strings.text(labels[1], TextStyle2.Sentence));
		root.add(buildCategoryNode(firstCategory));
		root.add(buildCategoryNode(secondCategory));
		root.add(buildCategoryNode(thirdCategory));
		return root;
	}

	/**
	 * Adds one child per group in list order. get returns null for a category that is not in the
	 * map, so only the three static categories are valid arguments.
	 */
	private static MutableTreeNode buildCategoryNode(Category category) {
		String[] layoutDefaults = WindowLayout.defaults();
		DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(category);
		Iterator iterator = groupsByCategory.get(category).iterator();

		while (iterator.hasNext()) {
			Category3 group = (Category3) iterator.next();
			if (layoutDefaults == null) {
				return categoryNode;
			}
			categoryNode.add(new DefaultMutableTreeNode(group));
			if (layoutDefaults == null) {
				break;
			}
		}

		return categoryNode;
	}

	/**
	 * Returns the live set, so a caller that changes it changes this tree's selection.
	 */
	public Set<Category3> getSelectedKeys() {
		return this.selectedKeys;
	}

	static Map getGroupMap() {
		return groupsByCategory;
	}

	/**
	 * Gives package classes the private set of a given tree.
	 */
	static Set keysOf(CategoryTree tree) {
		return tree.selectedKeys;
	}

	static {
		// Decodes the packed labels: chunks of the first pool use key 69, chunks of the second pool key 37.
		String[] decoded = new String[4];
		// count indexes decoded, which is sized for four strings across both pools.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Only the first chunk's length is preset; each later chunk's length is the char that
		// follows the previous chunk.
		int chunkLength = 10;
		int position = -1;
		int key = 69;
		boolean secondPool = false;

		while (true) {
			++position;
			// position starts at -1, so the first ++position makes the first chunk start at 0.
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 88;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 19;
						break;
					case 4:
						mask = 58;
						break;
					case 5:
						mask = 105;
						break;
					default:
						mask = 65;
						break;
				}
				// The mask cycles through seven values by index and is combined with the pool's
				// key, so applying the same step again restores the input.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				// After a chunk, position points at the length char of the next chunk, and the
				// ++position at the top of the loop then skips it.
				chunkLength = packed.charAt(position);
				continue;
			}

			if (secondPool) {
				break;
			}

			// When the first pool is used up, the loop restarts on the second pool with its own
			// first chunk length and key; when the second pool is used up, the loop ends.
			packed = "";
			packedLength = packed.length();
			chunkLength = 6;
			position = -1;
			key = 37;
			secondPool = true;
		}

		// The categories and the map are built only after labels is set, because the categories
		// take their names from it.
		labels = decoded;
		firstCategory = new Category(labels[0]);
		secondCategory = new Category(labels[2]);
		thirdCategory = new Category(labels[3]);
		groupsByCategory = new HashMap<>();
		groupsByCategory.put(firstCategory, Category3.itemsOfFirst());
		groupsByCategory.put(secondCategory, Category3.itemsOfSecond());
		groupsByCategory.put(thirdCategory, Category3.itemsOfThird());
	}
}
