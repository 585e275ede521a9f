/*
 * Turns a document into a Swing outline tree whose shape depends on the grouping mode: layers of
 * assets, zones of one category, or threats. Asset subtrees are built recursively by
 * buildAssetNode. For each threat it gathers a direct slot from the document's cache, zone slots
 * from each enabled channel and matching postings. It then appends active attribute bindings, in
 * standard mode only, and the visible children. The threat view instead scans every registry item
 * per threat and keeps only threats that have at least one link.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

// Builds the outline tree for each tree mode.
public class ThreatTreeBuilder
{
    public static DefaultMutableTreeNode buildTree(DocumentViewer doc, GroupMode mode)
    {
        // Called once per build ahead of the switch, so it runs for every mode, including the
        // fallback.
        doc.getPrinter().fallbackRange();

        switch(mode)
        {
            case BY_LAYERS:
                return buildAssetTree(doc.getRegistry());
            case BY_PHYS_ZONES:
                return buildZoneTypeNode(doc, Category4.PHYS);
            case BY_LOG_ZONES:
                return buildZoneTypeNode(doc, Category4.LOG);
            case BY_TEMPEST_ZONES:
                return buildZoneTypeNode(doc, Category4.TEMPEST);
            case BY_THREATS:
                return buildThreatTree(doc);

        }

        // Reached for any mode without a case above, so unmatched modes show the layer tree; a
        // null mode never gets here because switching on a null enum throws NullPointerException.
        return buildAssetTree(doc.getRegistry());
    }

    private static DefaultMutableTreeNode buildAssetTree(OutlineTree tree)
    {
        // group nodes by layer
        var root = TreeNodeData.assetTreeNode(tree);

        // One child per group, in the order getGroups yields them.
        for(NamedElement layer : tree.getGroups())
        {
            root.add(buildLayerNode(layer));
        }
        return root;
    }

    private static MutableTreeNode buildLayerNode(NamedElement layer)
    {
        var layerNode = TreeNodeData.layerNode(layer);

        for(MindMapNode node : layer.getNodes())
        {
            // A hidden node is dropped with its whole subtree, since recursion starts only from
            // visible nodes.
            if(node.isVisible())
            {
                MutableTreeNode child = buildAssetNode(node);
                if(child != null) layerNode.add(child);
            }
        }

        return layerNode;
    }

    private static DefaultMutableTreeNode buildZoneTypeNode(DocumentViewer doc, Category4 category)
    {
        // zone type level [zone type -> zone]
        var groupNode = TreeNodeData.zoneTypeNode(category);
        // Every entry gets a zone node, even one that ends up with no asset children.
        var cluster = doc.getChannel(category).getEntries();

        for(Resource lpd : cluster)
        {
            groupNode.add(buildLpdNode(lpd));
        }

        return groupNode;
    }

    private static MutableTreeNode buildLpdNode(Resource lpd)
    {
        // non leaf level [zone -> asset]
        var lpdNode = TreeNodeData.lpdNode(lpd);

        for(MindMapNode node : lpd.findContainers())
        {
            // Only visible nodes without children are listed, so under a zone each asset appears
            // as a flat entry rather than a nested branch.
            if(node.isVisible() && !node.hasChildren())
            {
                MutableTreeNode child = buildAssetNode(node);
                if(child != null) lpdNode.add(child);
            }
        }

        return lpdNode;
    }

    private static MutableTreeNode buildAssetNode(MindMapNode node)
    {
        // asset level [asset -> threats, attribute values, children]
        DocumentViewer map = node.map;
        TileCache snapshot = map.getPrinter();

        DefaultMutableTreeNode assetNode = TreeNodeData.assetGroupNode(node);

        // -----------------------------
        // threats for this asset
        // -----------------------------
        for(AssetNode threat : map.getTags())
        {
            // Direct link between this node and the threat, possibly null; it is kept out of the
            // accumulator so addThreatChildren can place it first.
            var slot = snapshot.reload(node, threat);

            var accumulator = new ArrayList<Slot>();

            // Zone slots are gathered per category in Category4.values() order.
            for(Category4 category : Category4.values())
            {
                collectZoneThreats(category, accumulator, node, threat);
            }

            // Postings are checked only in this asset view; buildThreatNode does not call this, so
            // the threat view lists direct and zone links only.
            collectThreatLinks(accumulator, node, threat);

            addThreatChildren(assetNode, threat, slot, accumulator);
        }

        // -----------------------------
        // attribute values
        // -----------------------------
        boolean walkChildren = false;

        // Attribute values appear only in standard mode.
        if(AppEdition.isStandardMode())
        {
            for(AttributeBinding entry :
                    map.getBrowser().bindingsOf(node))
            {
                // Inactive bindings are skipped; each active one becomes a child placed after this
                // asset's threat links.
                walkChildren = entry.isActive();

                if(walkChildren)
                {
                    assetNode = appendChild(node, assetNode,
                            TreeNodeData.attributeValueNode(entry));
                }
            }
        }

        // -----------------------------
        // child nodes
        // -----------------------------
        for(MindMapNode child : node.getChildren())
        {
            if(child.isVisible())
            {
                MutableTreeNode childNode =
                        buildAssetNode(child);

                // Resulting child order is threat links, then attribute values, then visible child
                // subtrees.
                assetNode = appendChild(node, assetNode, childNode);
            }
        }

        return assetNode;
    }

    private static DefaultMutableTreeNode buildThreatTree(DocumentViewer doc)
    {
        DefaultMutableTreeNode root = TreeNodeData.threatTreeRoot();

        for(AssetNode threat : doc.getTags())
        {
            DefaultMutableTreeNode threatNode =
                    buildThreatNode(doc, threat);

            // A threat with no link to any leaf comes back null and is left out of the root.
            if(threatNode != null)
            {
                root.add(threatNode);
            }
        }

        return root;
    }

    private static DefaultMutableTreeNode buildThreatNode(
            DocumentViewer doc, AssetNode threat)
    {
        TileCache snapshot = doc.getPrinter();
        DefaultMutableTreeNode threatNode = null;

        for(MindMapNode node :
                doc.getRegistry().getAllItems())
        {
            // Collapsed items and items with children are skipped, so only expanded leaves can
            // contribute links.
            if(node.isCollapsedState() ||
                    node.hasChildren())
            {
                continue;
            }

            var accumulator = new ArrayList<Slot>();

            var slot = snapshot.reload(node, threat);

            // A null direct slot is not added, so an item can still qualify through zone slots
            // alone.
            if(slot != null)
            {
                accumulator.add(slot);
            }

            for(Category4 category : Category4.values())
            {
                collectZoneThreats(category, accumulator, node, threat);
            }

            if(accumulator.isEmpty())
            {
                continue;
            }

            // The group node is created on the first item with links, so a threat with none
            // returns null. For example, three items where only the second has one zone slot give
            // a group with one leaf.
            if(threatNode == null)
            {
                threatNode =
                        TreeNodeData.threatGroupNode(threat);
            }

            for(Slot entry : accumulator)
            {
                DefaultMutableTreeNode leaf =
                        TreeNodeData.threatLinkDetailNode(entry);

                threatNode.add(leaf);
            }
        }

        return threatNode;
    }

    private static void collectZoneThreats(
            Category4 category,
            List<Slot> accumulator,
            MindMapNode node,
            AssetNode threat)
    {
        DocumentViewer doc = node.map;
        Resources2 resources = doc.getRenderer();

        // A disabled channel adds nothing for its category.
        if(doc.isChannelEnabled(category))
        {
            accumulator.addAll(
                    resources.collect(category, node, threat));
        }
    }

    private static void collectThreatLinks(
            List<Slot> accumulator,
            MindMapNode node,
            AssetNode threat)
    {
        DocumentViewer doc = node.map;

        for(Card ev : doc.getDispatcher().getAllPostings())
        {
            try
            {
                // The rank must equal the node and the suit must equal the threat; a posting on
                // this node for another threat adds nothing.
                if(ev.getRank().equals(node))
                {
                    if(ev.getSuit().equals(threat))
                    {
                        accumulator.add(new Slot(
                                ev.getRank(),
                                ev.getSuit()));
                    }
                }
            }
            catch(Exception ex)
            {
                // an event that fails to compare is skipped
            }
        }
    }

    private static void addThreatChildren(
            DefaultMutableTreeNode assetNode,
            AssetNode threat,
            Slot directSlot,
            List<Slot> accumulator)
    {
        // The direct slot goes first, then accumulated ones in gathered order. For example, one
        // direct slot plus two zone slots yield three threat-link children in that order.
        if(directSlot != null)
        {
            assetNode.add(
                    TreeNodeData.threatLinkNode(directSlot));
        }

        // A null or empty accumulator leaves only the direct slot, if there was one.
        if(accumulator == null || accumulator.isEmpty())
        {
            return;
        }

        for(Slot entry : accumulator)
        {
            assetNode.add(
                    TreeNodeData.threatLinkNode(entry));
        }
    }

    private static DefaultMutableTreeNode appendChild(
            MindMapNode asset,
            DefaultMutableTreeNode assetNode,
            MutableTreeNode childNode)
    {
        // A null child is ignored and the parent returned unchanged; a missing parent is created
        // as a plain asset node only when there is something to add.
        if(childNode != null)
        {
            if(assetNode == null)
            {
                assetNode =
                        TreeNodeData.assetNode(asset);
            }

            assetNode.add(childNode);
        }

        return assetNode;
    }
}
