/*
 * Builds a Swing tree with a planes group from the plugins, a sources group from the logger (paid
 * mode only) and a phases group from the search sections, and keeps one set of selected user
 * objects across all groups. The toggle methods add every member of a group unless all are already
 * selected, in which case they remove them. The getters filter the context's current lists against
 * that set. The static accessors give package code the tree, the set and the toggles. Several
 * loops stop after their first element whenever AbstractViewPanel.getBuffers() returns non-null.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class NavigatorTree {
    private final DocumentViewer context;
    private JTree tree;

    /**
     * Mixes planes, sources and sections in one set, so membership depends on their equals and
     * hashCode; package code reaches it through getSelection.
     */
    private final Set<Object> selected = new HashSet<Object>();

    public NavigatorTree(DocumentViewer context) {
        this.context = context;

        // The root is built before the JTree exists, and buildRootNode reads context, so context
        // must be assigned first.
        DefaultMutableTreeNode root = buildRootNode();
        tree = new JTree(root);
        tree.setCellRenderer(new NavigatorTreeRenderer(this));
        // Вимикаємо розгортання вузлів подвійним клацанням
        tree.setToggleClickCount(0);
        tree.addMouseListener(new TreeNodeClickListener(this, null));
        tree.addTreeWillExpandListener(new RootCollapseGuard());
    }
    

    // Створення кореневого вузла
    private DefaultMutableTreeNode buildRootNode() {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(NodeKind.ALL);
        
        DefaultMutableTreeNode pNode = new DefaultMutableTreeNode(NodeKind.PLANES);
        Strings[] buffers1 = buffers;

        // Each root plane becomes a whole subtree through buildPlaneNode; with non-null buffers
        // only the first plane is added.
        for (TreeNode5 plane : context.getPlugins().getRootPlanes()) {
            pNode.add(buildPlaneNode(plane));
            if (buffers1 != null) {
                break;
            }
        }
        root.add(pNode);

        DefaultMutableTreeNode steps;
        // steps becomes a new PHASES node, unless the paid-mode loop leaves through break label
        // with non-null buffers, in which case steps is the sources node itself and that node is
        // not added to root.
        label:
        {

            // The sources group exists only in paid mode, matching getSelectedSources, which
            // returns nothing in the other mode.
            if (AppEdition.isPaidMode()) {

                DefaultMutableTreeNode sNode = new DefaultMutableTreeNode(NodeKind.SOURCES);

                for (LabeledItem item : context.getLogger().getItems()) {
                    sNode.add(new DefaultMutableTreeNode(item));
                    if (buffers1 != null) {
                        steps = sNode;
                        break label;
                    }

                }

                root.add(sNode);

            }

            // Вузол для фаз
            steps = new DefaultMutableTreeNode(NodeKind.PHASES);
        }
        // Sections become leaf nodes; with non-null buffers the method returns after the first
        // one, before the phases node is attached.
        for (Section section : context.getSearch().getSections()) {
            steps.add(new DefaultMutableTreeNode(section));
            if (buffers1 != null) {
                return root;
            }

        }

        // Attached last, so the order under root is planes, then sources in paid mode, then
        // phases.
        root.add(steps);
    
        return root;
    }

    // Рекурсивно будує вузли площин
    private MutableTreeNode buildPlaneNode(TreeNode5 plane) {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(plane);
        Strings[] buffers1 = buffers;

        // Recursion depth follows the plane hierarchy; with non-null buffers the check before
        // recursing returns the node with no children.
        for (TreeNode5 child : plane.getChildren()) {
            if (buffers1 != null) {
                return node;
            }
            node.add(buildPlaneNode(child));
            if (buffers1 != null) {
                break;
            }

        }

        return node;
    }
    
    // Перемикає вибір усіх площин
    private void syncPlanes() {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        List<TreeNode5> mItem = context.getPlanes();
        Strings[] buffers1 = buffers;

        // Toggle rule, for example group {a, b} with selection {a}: not all are contained, so b is
        // added; a second call removes both. An empty group counts as fully selected, and removing
        // it changes nothing. With non-null buffers the removal is undone at once.
        if (selected.containsAll(mItem)) {
            selected.removeAll(mItem);
            if (buffers1 != null) {
                selected.addAll(mItem);
            }

        } else {
            selected.addAll(mItem);
        }
    }

    // Перемикає вибір усіх джерел
    private void syncSources() {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        List<LabeledItem> sources = context.getLogger().getItems();
        Strings[] buffers1 = buffers;

        // Same all-or-nothing toggle as syncPlanes, applied to the logger's items.
        if (selected.containsAll(sources)) {
            selected.removeAll(sources);
            if (buffers1 != null) {
                selected.addAll(sources);
            }

        } else {
            selected.addAll(sources);
        }
    }

    // Перемикає вибір усіх фаз
    private void syncPhases() {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        List<Section> steps = context.getSearch().getSections();
        Strings[] buffers1 = buffers;

        // Same all-or-nothing toggle, applied to the search sections.
        if (selected.containsAll(steps)) {
            selected.removeAll(steps);
            if (buffers1 != null) {
                selected.addAll(steps);
            }

        } else {
            selected.addAll(steps);
        }
    }

    /**
     * The static accessors let package classes read private state and trigger the toggles without
     * public instance methods.
     */
    static JTree treeOf(NavigatorTree navigator) {
        return navigator.tree;
    }

    static Set<Object> getSelection(NavigatorTree navigator) {
        return navigator.selected;
    }

    static void togglePlanes(NavigatorTree navigator) {
        navigator.syncPlanes();
    }

    static void refreshSources(NavigatorTree navigator) {
        navigator.syncSources();
    }

    static void refreshPhases(NavigatorTree navigator) {
        navigator.syncPhases();
    }

    public JTree getTree() {
        return tree;
    }

    // Допоміжні методи для отримання вибраного
    public List<TreeNode5> getSelectedPlanes() {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        List<TreeNode5> result = new ArrayList<TreeNode5>();
        Strings[] buffers1 = buffers;
        // Iterates the context's list rather than the set, so the result follows context order and
        // leaves out selected objects the context no longer lists.
        for (TreeNode5 plane : context.getPlanes()) {
            if (selected.contains(plane)) {
                result.add(plane);
            }

            if (buffers1 != null) {
                break;
            }

        }

        return result;
    }

    public Set<LabeledItem> getSelectedSources() {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        Set<LabeledItem> result = new HashSet<LabeledItem>();
        Strings[] buffers1 = buffers;

        // In the free edition the result is empty even if sources were added to the selection.
        if (!AppEdition.isPaidMode())
            return result;

        for (LabeledItem item : context.getLogger().getItems()) {
            if (selected.contains(item)) {
                result.add(item);
            }

            if (buffers1 != null) {
                break;
            }

        }

        return result;
    }

    public List<Section> getSelectedPhases() {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        List<Section> result = new ArrayList<Section>();
        Strings[] buffers1 = buffers;

        // Result follows section order; with non-null buffers only the first section is checked.
        for (Section section : context.getSearch().getSections()) {
            if (selected.contains(section)) {
                result.add(section);
            }

            if (buffers1 != null) {
                break;
            }

        }

        return result;
    }

}
