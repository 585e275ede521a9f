package app.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNodeData
{
    public final EntryKind kind;

    private final Object userObject;

    private Icon icon;
    private String label;

    // linked attributes saved in this node
    private DualKeyMap<Column, Section, Object> attributes;

    public void clearAttributes()
    {
        if(attributes != null)
        {
            attributes.clear();
        }
    }

    public Object setAttribute(Column column, Section section, Object value)
    {
        if(section == null)
            section = Section.EMPTY;

        if(value == null)
        {
            if(attributes != null)
            {
                attributes.remove(column, section);
            }

            return value;
        }

        if(attributes == null)
        {
            attributes = new DualKeyMap<>();
        }

        attributes.put(column, section, value);

        return value;
    }

    public Object getAttribute(Column column, Section section)
    {
        if(attributes == null)
            return null;

        if(section == null)
            section = Section.EMPTY;

        return attributes.get(column, section);
    }

    // ************** getters

    public Object getUserObject()
    {
        return userObject;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public String getLabel()
    {
        return label;
    }

    // ************** overrides

    @Override
    public String toString()
    {
        if(label != null)
        {
            return label;
        }

        return userObject.toString();
    }

    // ************** static initializer

    static
    {
        // decodes the label parts: each part is preceded by its length
        String[] fromLabelCache = new String[2];
        int fromLabelCacheIndex = 0;

        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0003';
        int offset = -1;

        while(true)
        {
            offset++;

            char[] chars = packed.substring(offset, offset + partLength)
                    .toCharArray();
            int index = 0;

            do
            {
                int key;

                switch(index % 7)
                {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 107;
                        break;
                    default:
                        key = 78;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (44 ^ key));
                index++;
            }
            while(index < chars.length);

            fromLabelCache[fromLabelCacheIndex++] = new String(chars)
                    .intern();

            if((offset += partLength) >= packedLength)
                break;

            partLength = packed.charAt(offset);
        }

        labelParts = fromLabelCache;
    }

    private static final String[] labelParts;

    // ************** factory constructors

    static DefaultMutableTreeNode assetTreeNode(OutlineTree tree)
    {
        TreeNodeData nodeData = new TreeNodeData(EntryKind.ASSET_TREE, tree);

        return new DefaultMutableTreeNode(nodeData);
    }

    static DefaultMutableTreeNode threatTreeRoot()
    {
        TreeNodeData nodeData = new TreeNodeData(EntryKind.THREAT_TREE);

        return new DefaultMutableTreeNode(nodeData);
    }

    static DefaultMutableTreeNode zoneTypeNode(Category4 category)
    {
        TreeNodeData nodeData = new TreeNodeData(EntryKind.LP_TYPE, category);

        return new DefaultMutableTreeNode(nodeData);
    }

    static DefaultMutableTreeNode lpdNode(Resource zonePool)
    {
        TreeNodeData nodeData = new TreeNodeData(EntryKind.LPD, zonePool);

        return new DefaultMutableTreeNode(nodeData);
    }

    static DefaultMutableTreeNode layerNode(NamedElement layer)
    {
        TreeNodeData nodeData = new TreeNodeData(EntryKind.LAYER, layer);

        return new DefaultMutableTreeNode(nodeData);
    }

    static DefaultMutableTreeNode assetGroupNode(MindMapNode asset)
    {
        TreeNodeData nodeData = new TreeNodeData(EntryKind.G_BY_ASSET, asset);

        return new DefaultMutableTreeNode(nodeData);
    }

    static DefaultMutableTreeNode threatGroupNode(AssetNode threat)
    {
        TreeNodeData nodeData = new TreeNodeData(EntryKind.G_BY_THREAT, threat);

        return new DefaultMutableTreeNode(nodeData);
    }

    static DefaultMutableTreeNode assetNode(MindMapNode asset)
    {
        TreeNodeData nodeData = new TreeNodeData(EntryKind.ASSET, asset);

        return new DefaultMutableTreeNode(nodeData);
    }

    static DefaultMutableTreeNode threatLinkNode(Slot slot)
    {
        TreeNodeData nodeData = new TreeNodeData(EntryKind.AZ, slot);

        PathNode z = slot.getBuilding();

        if(z == null)
        {
            nodeData.icon = Icons.getDirectLinkIcon();

            // slot label
            nodeData.label = (slot.getLevel().toString());
        }
        else
        {
            nodeData.icon = Icons.getZoneIcon();

            // zone label
            nodeData.label = (buildLinkLabel(z, slot));
        }

        return new DefaultMutableTreeNode(nodeData);
    }

    private static String buildLinkLabel(PathNode zone, Slot slot)
    {
        NameNode lpd = zone.getSource();
        zone.getRootNode();

        StringBuilder labelBuffer = new StringBuilder();
        labelBuffer.append(lpd.getName());

        zone.describePath(labelBuffer);

        // first decoded label part, then the threat key

        labelBuffer.append(labelParts[0]).append(slot.getLevel().getKey());

        return labelBuffer.toString();
    }

    static DefaultMutableTreeNode threatLinkDetailNode(Slot slot)
    {
        TreeNodeData nodeData = new TreeNodeData(EntryKind.AZ, slot);

        PathNode z = slot.getBuilding();

        if(z == null)
        {
            nodeData.icon = slot.getNode().getIcon(false);

            // slot label
            nodeData.label = slot.getNode().toString();
        }
        else
        {
            nodeData.icon = Icons.getZoneIcon();

            // zone label
            NameNode lpd = z.getSource();
            z.getRootNode();

            StringBuilder labelBuffer = new StringBuilder();
            labelBuffer.append(lpd.getName());

            z.describePath(labelBuffer);

            // second decoded label part, then the asset label

            labelBuffer.append(labelParts[1])
                    .append(slot.getNode().getLabel()).append(']');

            nodeData.label = labelBuffer.toString();
        }

        return new DefaultMutableTreeNode(nodeData);
    }

    static DefaultMutableTreeNode attributeValueNode(AttributeBinding binding)
    {
        EntryKind kind = binding.getTemplate().getAssetNode() == null ? EntryKind.AV : EntryKind.AVT;

        TreeNodeData nodeData = new TreeNodeData(kind, binding);

        return new DefaultMutableTreeNode(nodeData);
    }

    // ************** private constructors

    private TreeNodeData(EntryKind kind, Object userObject)
    {
        this.kind = kind;
        this.userObject = userObject;
    }

    // for root node
    private TreeNodeData(EntryKind kind)
    {
        this(kind, AssetRegistry.rootName, Icons.getRootIcon(),
                AssetRegistry.rootName);
    }

    private TreeNodeData(EntryKind kind, Object userObject, Icon icon,
                         String label)
    {
        this.kind = kind;
        this.userObject = userObject;
        this.icon = icon;
        this.label = label;
    }

    // ************** utils

    public NamedElement getLayer()
    {
        if(userObject instanceof NamedElement)
            return (NamedElement) userObject;
        return null;
    }

    public MindMapNode getAsset()
    {
        if(userObject instanceof MindMapNode)
            return (MindMapNode) userObject;

        if(userObject instanceof Slot)
            return ((Slot) userObject).getNode();

        return null;
    }

    public AssetNode getThreat()
    {
        if(userObject instanceof AssetNode)
            return (AssetNode) userObject;

        if(userObject instanceof Slot)
            return ((Slot) userObject).getLevel();

        return null;
    }

    public Slot getThreatLink()
    {
        if(userObject instanceof Slot)
            return (Slot) userObject;

        if(userObject instanceof TreeLabel)
            return ((TreeLabel) userObject).getSlot();

        return null;
    }

    public AttributeBinding getAttributeValue()
    {
        if(userObject instanceof AttributeBinding)
            return (AttributeBinding) userObject;

        return null;
    }

}
