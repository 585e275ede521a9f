/*
 * Builds a Swing tree of registry items for a document, and records a set of items whose nodes
 * start collapsed. Construction seeds that set, collects the visible items from every category of
 * the document's registry, builds the full tree and then collapses the nodes of those items.
 * Top-level items are ranked by how they relate to the owning column. Items whose runtime class is
 * DerivedClassNode are added afterwards in groups by owner index. A filtered variant instead puts
 * one node per owner index at the top and fills each node only with items allowed for that index.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ItemTree extends JTree {

    /**
     * Negation of the category's editability or the viewer's permission; the popup mouse listener
     * is attached only when this is false.
     */
    private boolean interactive;
    /**
     * Read from labels[3] during initialisation; when false, synthetic items are left out of every
     * level of the tree.
     */
    private boolean expandable;
    private final DocumentViewer source;
    /**
     * Passed to hasTag and matchesTag to rank top-level items; the map-only constructor leaves it
     * null.
     */
    private Column owner;
    private final Collection<ClassNode2> initialItems;
    /**
     * Items whose nodes collapseHidden collapses; starts as a copy of initialItems, or empty when
     * that is null.
     */
    private Set<ClassNode2> selectedItems;
    /**
     * Every item that the registry's categories collect; it supplies the grouped children and also
     * admits items in addNodes that removeToken rejects.
     */
    private Set<ClassNode2> visibleItems;

    /**
     * Four labels filled by the static initialiser: index 0 titles the full tree's root, 1 the
     * filtered tree's root, 2 the node placed before the groups, and 3 is checked by
     * ContentProfile.isKnownPackage.
     */
    private static final String[] labels;

    public ItemTree(MindMapNode category, Column owner,
            Collection<ClassNode2> initialItems) {

        this.interactive = !category.isEditable();
        this.source = category.map;
        this.owner = owner;
        this.initialItems = initialItems;

        initialize();
    }

    public ItemTree(DocumentViewer map, Collection<ClassNode2> initialItems) {

        this.interactive = !DocumentViewer.isAllowed(map);
        this.source = map;
        this.owner = null;
        this.initialItems = initialItems;

        initialize();
    }

    private void initialize() {

        // A non-null flags array from BaseTree.getFlags changes control flow in this and later
        // methods, mostly by stopping loops early.
        int[] marker = BaseTree.getFlags();

        this.selectedItems = new HashSet<ClassNode2>();

        // A null collection leaves the selection empty instead of failing in addAll.
        if (this.initialItems != null) {
            selectedItems.addAll(this.initialItems);
        }

        this.addTreeWillExpandListener(new TreeExpandGuard());

        this.expandable = ContentProfile.isKnownPackage(labels[3]);

        this.setCellRenderer(new ItemTreeCellRenderer(this));

        if (!this.interactive) {

            this.addMouseListener(new TreePopupListener(this, null));
        }

        this.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        // visibleItems must be filled before buildRootTree, because addNodes and
        // addGroupedChildren both read it.
        this.visibleItems = new HashSet<ClassNode2>();
        for (MindMapNode next : this.source.getRegistry().getCategories()) {
            next.collectInto(this.visibleItems);

            // With a non-null flags array, initialisation ends after the first category, before
            // any tree is built or collapsed.
            if (marker != null) {
                return;
            }
        }
        ItemTree target = this;

        this.buildRootTree();

        // Runs after the build, because it walks the nodes the build just created.
        target.collapseHidden();
    }

    private void buildRootTree() {

        DefaultTreeModel treeModel = (DefaultTreeModel) this.getModel();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                Strings.translate(labels[0]));

        treeModel.setRoot(root);

        // An index of -1 turns off owner filtering, so every top-level item that passes the other
        // filters gets a node, even one without children.
        addChildren(root, -1);

        addGroupedChildren(root, -1);

        this.expandRow(0);
    }

    /**
     * Alternative layout with one top-level node per owner index; each node holds only items of
     * that owner or items with a negative owner index.
     */
    private void buildFilteredTree() {

        DefaultTreeModel treeModel = (DefaultTreeModel) this.getModel();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                Strings.translate(labels[1]));

        int[] marker = BaseTree.getFlags();

        treeModel.setRoot(root);

        // Owner indices run from ScaleTable.size() - 1 down to 0, so with a size of 3 the nodes
        // for items 2, 1 and 0 are added in that order.
        int index = ScaleTable.size() - 1;
        while (index >= 0) {

            ClassNode2 entry = OptionRegistry.itemAt(index);
            DefaultMutableTreeNode entryNode = new DefaultMutableTreeNode(entry);

            root.add(entryNode);
            this.addChildren(entryNode, index);
            addGroupedChildren(entryNode, index);

            index--;

            if (marker != null) {
                return;
            }
        }

        this.expandRow(0);
    }

    private void collapseHidden() {

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.getModel()
                .getRoot();

        int[] marker = BaseTree.getFlags();

        // Preorder order reaches a parent before its children, so each selected node is collapsed
        // as it is met.
        Enumeration<?> enumeration = root.preorderEnumeration();
        while (enumeration.hasMoreElements()) {
            // Nodes without a SettingItem (such as the root label) are skipped.
            try {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration
                        .nextElement();

                // The root, the separator and the group nodes hold Strings, so this cast throws
                // for them and the outer catch moves on to the next node.
                ClassNode2 item = (ClassNode2) node.getUserObject();

                try {
                    if (this.selectedItems.contains(item)) {
                        this.collapsePath(new TreePath(node.getPath()));
                    }
                    continue;
                } catch (Exception caught) {
                    // The exception is handed unchanged to the outer catch, which with no flags
                    // array simply goes on to the next node.
                    throw ItemTree.passThrough(caught);
                }
            } catch (Exception caught) {
                if (marker == null) {
                    continue;
                }
            }

            // Reached only when a flags array exists, and it ends the walk.
            break;
        }
    }

    private void addChildren(DefaultMutableTreeNode parent, int index) {

        int[] marker = BaseTree.getFlags();

        List<ClassNode2> items = OptionRegistry.getAll();
        // A null or empty registry adds nothing, so no ranked children appear and only the grouped
        // children can follow.
        if ((items == null) || (items.size() == 0)) {
            return;
        }

        List<ClassNode2> tagged = new ArrayList<ClassNode2>();
        List<ClassNode2> compatible = new ArrayList<ClassNode2>();
        List<ClassNode2> general = new ArrayList<ClassNode2>();

        Iterator<ClassNode2> iter = items.iterator();
        while (iter.hasNext()) {

            ClassNode2 item = iter.next();

            // The empty branches skip an item: removeToken must return true; an owner index of
            // zero or more must equal the filter index, although a negative filter or a negative
            // owner passes; deprecated items are skipped, and synthetic items too unless
            // expandable.
            if ((!this.source.removeToken(item)) && (marker == null)) {

            } else if ((index >= 0) && (item.getOwnerIndex() >= 0)
                    && (item.getOwnerIndex() != index) && (marker == null)) {

            } else if (item.isDeprecated() && (marker == null)) {

            } else if (item.isSynthetic() && (!this.expandable)
                    && (marker == null)) {

            } else {

                // An item with hasTag goes only into tagged; an item with matchesTag goes into
                // compatible; any other item goes into general. Each bucket keeps registry order.
                sort: {
                    if (item.hasTag(this.owner)) {
                        tagged.add(item);

                        if (marker == null) {
                            break sort;
                        }
                    }

                    if (item.matchesTag(this.owner)) {
                        compatible.add(item);

                        if (marker != null) {
                            general.add(item);
                        }
                    } else {
                        general.add(item);
                    }
                }

            }

            if (marker != null) {
                break;
            }
        }

        // Tagged items come first, then compatible, then general, whatever their order in the
        // registry.
        List<ClassNode2> ordered = new ArrayList<ClassNode2>();

        ordered.addAll(tagged);
        ordered.addAll(compatible);
        ordered.addAll(general);

        iter = ordered.iterator();
        while (iter.hasNext()) {

            ClassNode2 item = iter.next();
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(item);

            if (item.hasChildren()) {

                addNodes(child, item.getChildren(), index,
                        new ArrayList<ClassNode2>());
            }

            // In a filtered subtree an item is kept only if at least one descendant passed the
            // filters; in the full tree leaves are kept too.
            if ((index < 0) || (child.getChildCount() > 0)) {
                parent.add(child);
            }

            if (marker != null) {
                break;
            }
        }
    }

    /**
     * Adds items whose runtime class is exactly DerivedClassNode, so subclasses are excluded,
     * grouped by owner index from highest to lowest.
     */
    private void addGroupedChildren(DefaultMutableTreeNode parent, int index) {

        int[] marker = BaseTree.getFlags();

        List<ClassNode2> extras = new ArrayList<ClassNode2>();

        Iterator<ClassNode2> iter = this.visibleItems.iterator();
        while (true) {
            if (iter.hasNext()) {

                ClassNode2 item = iter.next();

                if (marker != null) {
                    break;
                }

                // Because && binds tighter than ||, an item is skipped if its class differs or if
                // its owner index conflicts with the filter.
                if ((item.getClass() != DerivedClassNode.class)
                        && (marker == null)
                        || (index >= 0) && (item.getOwnerIndex() >= 0)
                        && (item.getOwnerIndex() != index) && (marker == null)) {
                    continue;
                }

                insertSorted(extras, item);
                continue;
            }

            // With no qualifying items the method returns before adding the separator node.
            if (extras.size() == 0) {
                return;
            }
            break;
        }

        // In the full tree a node titled labels[2] separates these groups from the ranked items
        // above, and each group gets its own node named after its owner item.
        if (index < 0) {
            parent.add(new DefaultMutableTreeNode(labels[2]));
        }

        int groupIndex = ScaleTable.size() - 1;
        while (groupIndex >= 0) {

            List<ClassNode2> matches = new ArrayList<ClassNode2>();

            Iterator<ClassNode2> scan = extras.iterator();
            while (scan.hasNext()) {
                ClassNode2 item = scan.next();

                if (marker != null) {
                    break;
                }

                // Only owner indices from 0 to ScaleTable.size() - 1 are matched, so extras with a
                // negative owner index land in no group.
                if (item.getOwnerIndex() == groupIndex) {
                    matches.add(item);
                }
            }

            if ((matches.size() != 0) || (marker != null)) {

                DefaultMutableTreeNode groupNode = parent;
                // In a filtered subtree the parent is already the owner's node, so matches are
                // added directly beneath it.
                if (index < 0) {
                    ClassNode2 owner = OptionRegistry.itemAt(groupIndex);

                    groupNode = new DefaultMutableTreeNode(owner.toString());
                    parent.add(groupNode);
                }

                this.addNodes(groupNode, matches, groupIndex,
                        new ArrayList<ClassNode2>());
            }

            groupIndex -= 1;

            if (marker != null) {
                break;
            }
        }
    }

    /**
     * Keeps the list in descending owner index: an entry goes before the first element with a
     * smaller index, after any equal ones. Example: indices [3, 1] plus 2 gives [3, 2, 1], and
     * adding another 1 then gives [3, 2, 1, 1].
     */
    private void insertSorted(List<ClassNode2> list, ClassNode2 entry) {

        int[] marker = BaseTree.getFlags();

        int index = 0;
        while (index < list.size()) {

            int ownerIndex = list.get(index).getOwnerIndex();

            if (marker != null) {
                return;
            }

            if (ownerIndex < entry.getOwnerIndex()) {

                list.add(index, entry);

                return;
            }

            index++;
        }

        list.add(entry);
    }

    /**
     * Recursively adds entries and their children under parent. seen holds only the current chain
     * of ancestors, so a child that repeats an ancestor is cut off, while the same item may still
     * appear in separate branches.
     */
    private void addNodes(DefaultMutableTreeNode parent,
            List<ClassNode2> entries, int index, Collection<ClassNode2> seen) {

        int[] marker = BaseTree.getFlags();

        Iterator<ClassNode2> iter = entries.iterator();
        while (iter.hasNext()) {

            ClassNode2 item = iter.next();

            // The skip rules are those of addChildren, plus ancestors already in seen, except that
            // an item rejected by removeToken is still allowed when it is in visibleItems.
            if (seen.contains(item) && (marker == null)) {

            } else if ((!this.source.removeToken(item))
                    && (!this.visibleItems.contains(item))
                    && (marker == null)) {

            } else if ((index >= 0) && (item.getOwnerIndex() >= 0)
                    && (item.getOwnerIndex() != index) && (marker == null)) {

            } else if (item.isDeprecated() && (marker == null)) {

            } else if (item.isSynthetic() && (!this.expandable)
                    && (marker == null)) {

            } else {

                // The item stays in seen only while its own subtree is built, and it is removed
                // afterwards so sibling branches can contain it.
                seen.add(item);

                DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                        item);

                parent.add(node);

                if (item.hasChildren()) {

                    this.addNodes(node, item.getChildren(), index, seen);
                }

                seen.remove(item);

                if (marker != null) {
                    break;
                }
            }
        }
    }

    /**
     * Adds the current set of items that start collapsed to the caller's collection.
     */
    public void addSelectedTo(Collection<ClassNode2> target) {
        target.addAll(this.selectedItems);
    }

    /**
     * Hands out the field itself rather than a copy, so changes made through it affect which nodes
     * a later collapseHidden collapses.
     */
    static Set getSelectedSet(ItemTree tree) {
        return tree.selectedItems;
    }

    /**
     * Rebuilds the full tree only; callers that want selected nodes collapsed must call
     * collapseHiddenOf afterwards.
     */
    static void rebuildRootTree(ItemTree tree) {
        tree.buildRootTree();
    }

    static void collapseHiddenOf(ItemTree tree) {
        tree.collapseHidden();
    }

    /**
     * Replaces the model's root with the filtered layout; like rebuildRootTree, it does not
     * collapse anything.
     */
    static void buildFilteredTreeOf(ItemTree tree) {
        tree.buildFilteredTree();
    }

    // Decodes the label table from two packed strings.
    static {

        String[] table = new String[4];
        String packed = "";
        int offset = 0;
        int capacity = "".length();
        int width = 13;
        int cursor = -1;
        int key = 116;
        boolean lastPass = false;

        while (true) {
            // The prefix increment skips the character that holds the chunk length, so each chunk
            // starts just after it.
            String chunk = packed.substring(++cursor, cursor + width);
            char[] buffer = chunk.toCharArray();
            int prime = buffer.length;

            int guard = 0;
            do {

                int mask = 0;
                switch (guard % 7) {

                    case 0:
                        mask = 22;
                        break;

                    case 1:
                        mask = 66;
                        break;

                    case 2:
                        mask = 100;
                        break;

                    case 3:
                        mask = 17;
                        break;

                    case 4:
                        mask = 111;
                        break;

                    case 5:
                        mask = 64;
                        break;

                    case 6:
                        mask = 71;
                        break;
                }

                // Each character is XORed with the pass key and with a mask picked by its position
                // modulo 7.
                buffer[guard] ^= key ^ mask;
                guard++;
            } while (guard < prime);

            String resolved = new String(buffer).intern();
            table[offset++] = resolved;

            cursor += width;
            if (cursor < capacity) {
                // The character after a chunk gives the length of the next one.
                width = packed.charAt(cursor);
            } else if (!lastPass) {
                packed = "";
                capacity = packed.length();
                width = 3;
                cursor = -1;
                key = 70;
                lastPass = true;
            } else {
                labels = table;
                break;
            }
        }
    }

    /**
     * Returns its argument unchanged, so the inner catch in collapseHidden can throw it as a
     * checked Exception.
     */
    private static Exception passThrough(Exception exception) {
        return exception;
    }
}
