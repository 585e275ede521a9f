/*
 * Turns the viewer's outline into a Swing tree. The root wraps the OutlineTree, each group becomes
 * a child, and visible mind-map nodes are added recursively beneath their group. Only nodes
 * without children get cell lines: for each tag, the printer's slot (when found) and then the
 * layout's slots for every enabled Category4 channel. Each layout slot line can carry a nested
 * chain of path labels leading back through its path's parents.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeBuilder {
    /**
     * Each call builds a new tree and keeps no state between calls.
     */
    public static DefaultMutableTreeNode build(DocumentViewer context) {
        OutlineTree registry = context.getRegistry();
        return buildLevelNode(registry, context);
    }

    private static DefaultMutableTreeNode buildLevelNode(OutlineTree registry, DocumentViewer context) {
        DefaultMutableTreeNode defaultmutabletreenode = new DefaultMutableTreeNode(registry);
        for (NamedElement nodeGroup: registry.getGroups()) {
            MutableTreeNode m = buildGroupNode(nodeGroup, context);
            defaultmutabletreenode.add(m);
        }
        return defaultmutabletreenode;
    }


    private static MutableTreeNode buildGroupNode(NamedElement nodeGroup, DocumentViewer context) {
        DefaultMutableTreeNode m = new DefaultMutableTreeNode(nodeGroup);
        for (MindMapNode node: nodeGroup.getNodes()) {
            // An invisible node is skipped together with its whole subtree.
            if (node.isVisible()) {
                MutableTreeNode m2 = buildNodeTree(node, context);
                m.add(m2);
            }
        }
        return m;
    }

    /**
     * A node with children shows only its visible child nodes and no cell lines of its own.
     */
    private static MutableTreeNode buildNodeTree(MindMapNode node, DocumentViewer context) {
        TileCache printer = context.getPrinter();
        DefaultMutableTreeNode nodeTree = new DefaultMutableTreeNode(node);
        if (node.hasChildren()) {
            for(MindMapNode child: node.getChildren()) {
                if (child.isVisible()) {
                    MutableTreeNode childNode = buildNodeTree(child, context);
                    nodeTree.add(childNode);
                }
            }
            return nodeTree;
        }
        // Tags are processed in the viewer's order. The printer slot line, when present, comes
        // before the channel entries for that tag.
        for (AssetNode level: context.getTags()) {
            Slot leaf = printer.findSlot(node, level);
            List<Slot> entries = new ArrayList<Slot>();
            // Entries are appended in Category4.values() order.
            for (Category4 group : Category4.values()) {
                collectEntries(group, entries, node, level);
            }
            addEntries(nodeTree, leaf, entries);
        }
        return nodeTree;
    }

    private static void collectEntries(Category4 group, List<Slot> entries, MindMapNode node, AssetNode level) {
        DocumentViewer map = node.map;
        // A disabled channel adds nothing.
        if (!map.isChannelEnabled(group)) {
            return;
        }
        if (AppEdition.isProfessionalMode()) {
            entries.addAll(map.getLayout().findSlots(group, node, level));
            return;
        }
        entries.addAll(map.getLayout().findSlots(group, node, level));
    }

    /**
     * A null printer slot just omits its line. An empty list adds only that line.
     */
    private static void addEntries(DefaultMutableTreeNode nodeTree, Slot leaf, List<Slot> entries) {
        if (leaf != null) {
            TreeLabel label = new TreeLabel(leaf);
            DefaultMutableTreeNode line = new DefaultMutableTreeNode(label);
            nodeTree.add(line);
        }
        if (entries != null && !entries.isEmpty()) {
            for (Slot node2 : entries) {
                addEntry(nodeTree, node2);
            }
        }
    }

    private static void addEntry(DefaultMutableTreeNode nodeTree, Slot node2) {
        TreeLabel label = new TreeLabel(node2);
        DefaultMutableTreeNode line = new DefaultMutableTreeNode(label);
        nodeTree.add(line);
        addBuilding(line, node2.getBuilding());
    }

    /**
     * Each path label nests under the previous one, walking up through getParent(). The walk stops
     * at null or at a node with no segment, which gets no line. For example, P3→P2→P1, with P1
     * having no segment, produces slot→P3→P2.
     */
    private static void addBuilding(DefaultMutableTreeNode line, PathNode building) {
        if (building == null)
            return;
        if (building.getSegment() == null)
            return;
        TreeLabel label = new TreeLabel(building);
        DefaultMutableTreeNode line2 = new DefaultMutableTreeNode(label);
        line.add(line2);
        addBuilding(line2, building.getParent());
    }
}
