/*
 * Renders tree nodes whose user objects come in many model types, giving each row an icon from
 * resolveIcon and a label from labelOf. Both are chains of type tests in which the first matching
 * type wins. A renderer registered through setRendererFor for the user object's exact runtime
 * class replaces this whole path. Colours are then layered: striped background, selection,
 * acceptance by a BaseTree, and a highlight for Slot objects holding stored text. The
 * DocumentViewer filter and the mode value change the icons and labels of some types, and
 * BaseTree.getFlags decides whether selected or accepted rows return early.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree cell renderer that maps each node's user object type to an icon and label, and
 * highlights selected, accepted and stored rows. Renderers registered for a user object's
 * class take over that row entirely.
 */
public class TypeAwareTreeCellRenderer extends JLabel implements TreeCellRenderer {

    /**
     * Supplies the per-type enable checks used for icons; when it is null, every filtered type
     * counts as enabled.
     */
    private final DocumentViewer filter;
    /**
     * Mode 1 switches Slot rows to the slot icon and to node-based labels with an id suffix; any
     * other value uses level-based icons and labels.
     */
    private int mode = 0;

    /**
     * Keyed by exact class, so a subclass of a registered class does not pick up that renderer.
     */
    private Map<Class, TreeCellRenderer> rendererMap = new HashMap<>();

    public TypeAwareTreeCellRenderer(DocumentViewer filter) {
        this.filter = filter;
        this.setOpaque(true);
        // Icon and text are anchored to the top of the cell, with the top of the text aligned to
        // the top of the icon.
        setVerticalTextPosition(JLabel.TOP);
        setVerticalAlignment(JLabel.TOP);
    }

    /**
     * Takes effect only for rows rendered after the call.
     */
    void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        int[] tmp = BaseTree.getFlags();

        // Acceptance highlighting needs a BaseTree; for any other JTree that step is skipped.
        BaseTree baseTree = tree instanceof BaseTree ? (BaseTree) tree : null;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object obj = node.getUserObject();

        // obj.getClass() is called without a null check, so the node's user object must not be
        // null here. A delegate returns its own component, and none of the colours below apply to
        // it.
        TreeCellRenderer renderer = rendererMap.get(obj.getClass());

        if (renderer != null) {
            return renderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }

        setIcon(resolveIcon(obj, expanded));
        setText(labelOf(obj));

        // Row parity picks the stripe: even rows use rowColors[0] and odd rows use rowColors[1].
        setBackground(Strings.rowColors[row & 1]);

        // When getFlags is null, a selected row stops as blue on white and an accepted row as
        // yellow on black. Otherwise both fall through, and the final dark-grey foreground and any
        // stored-text highlight are applied over them.
        if (sel) {
            setBackground(Color.BLUE);
            setForeground(Color.WHITE);
            if (tmp == null) {
                return this;
            }
        }
        if (baseTree != null && baseTree.isAccepted(obj)) {
            setBackground(Color.YELLOW);
            setForeground(Color.BLACK);
            if (tmp == null) {
                return this;
            }
        }
        // Only a Slot whose stored text is non-null and non-empty gets the highlight colour.
        boolean stored = false;
        if (obj instanceof Slot) {
            String text = ((Slot) obj).getStoredText();
            stored = text != null && !text.isEmpty();
        }
        if (stored) {
            setBackground(Actions.highlightColor);
        }
        setForeground(Color.DARK_GRAY);

        return this;
    }

    /**
     * Returns null when a row should have no icon. NodeReference and TreeNodeData recurse on the
     * object they point to.
     */
    private Icon resolveIcon(Object obj, boolean expanded) {
        try {
            // A null obj throws on the field access and stays null, so it reaches the null check
            // below and gets no icon.
            obj = ((ValueHolder) obj).value;
        } catch (Exception e) {
            // Objects that are not value holders are used as they are.
        }
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return null;
        }
        if (obj instanceof DocumentViewer) {
            return Icons.getDefaultIcon();
        }
        if (obj instanceof RootNode) {
            return Icons.getDefaultIcon();
        }
        if (obj instanceof NamedElement) {
            return Icons.getCategoryNodeIcon();
        }
        if (obj instanceof MindMapNode) {
            return delegatedIcon((MindMapNode) obj, expanded);
        }
        if (obj instanceof DefinitionNode) {
            return Icons.getDefinitionIcon();
        }
        if (obj instanceof Resource) {
            return Icons.getResourceIcon();
        }
        if (obj instanceof GroupNode) {
            return Icons.getDefaultIcon();
        }
        if (obj instanceof Column) {
            return filterIcon((Column) obj);
        }
        if (obj instanceof FolderNode) {
            return Icons.getDefaultIcon();
        }
        if (obj instanceof Key) {
            return statusIcon((Key) obj);
        }
        if (obj instanceof SectionNode) {
            return Icons.getDefaultIcon();
        }
        if (obj instanceof NameNode) {
            return groupIcon((NameNode) obj, expanded);
        }
        if (obj instanceof ContainerNode) {
            return Icons.getDefaultIcon();
        }
        if (obj instanceof AssetNode) {
            return nodeIcon((AssetNode) obj);
        }
        if (obj instanceof BranchNode) {
            return Icons.getDefaultIcon();
        }
        if (obj instanceof CollectionNode) {
            return Icons.getDefaultIcon();
        }
        if (obj instanceof ActionNode) {
            return ((ActionNode) obj).getIcon();
        }
        if (obj instanceof CommandNode) {
            return ((CommandNode) obj).getIcon();
        }
        if (obj instanceof ListNode) {
            return Icons.getDefaultIcon();
        }
        if (obj instanceof ClassNode2) {
            return childCountIcon((ClassNode2) obj, expanded);
        }
        if (obj instanceof PackageNode) {
            return Icons.getDefaultIcon();
        }
        if (obj instanceof CellTag) {
            return valueCountIcon((CellTag) obj, expanded);
        }
        if (obj instanceof LinkNode) {
            return Icons.getLinkIcon();
        }
        if (obj instanceof NodePair) {
            return ((NodePair) obj).getFirst().getIcon(expanded);
        }
        if (obj instanceof ColumnKey) {
            return wrappedIcon((ColumnKey) obj);
        }
        // A Slot with a building always shows the path icon. Otherwise mode 1 shows the slot icon,
        // and any other mode takes the icon of the Slot's level through nodeIcon and the filter.
        if (obj instanceof Slot) {
            Slot slot = (Slot) obj;
            if (slot.getBuilding() != null) {
                return Icons.getPathIcon();
            }
            if (mode == 1) {
                return Icons.getSlotIcon();
            }
            return entryIcon(slot);
        }
        if (obj instanceof PathNode) {
            return Icons.getPathIcon();
        }
        if (obj instanceof TreeLabel) {
            return ((TreeLabel) obj).getIcon();
        }
        if (obj instanceof NodeReference) {
            return resolveIcon(((NodeReference) obj).target, expanded);
        }
        if (obj instanceof DependencyScope) {
            return null;
        }
        if (obj instanceof ScopedMember) {
            return null;
        }
        if (obj instanceof SlotBinding) {
            return Icons.getAssetIcon();
        }
        // An explicit icon on the data wins; without one, the wrapped user object is resolved,
        // possibly through further TreeNodeData layers.
        if (obj instanceof TreeNodeData) {
            TreeNodeData data = (TreeNodeData) obj;
            if (data.getIcon() != null) {
                return data.getIcon();
            }
            return resolveIcon(data.getUserObject(), expanded);
        }
        return null;
    }

    // --- icon resolution ---

    private Icon filterIcon(Column o) {
        // Returns the column icon when there is no filter or removeRule returns true for the
        // column, and the disabled icon otherwise.
        return filter == null || filter.removeRule(o) ? Icons.getColumnIcon() : Icons.getDisabledIcon();
    }

    private Icon statusIcon(Key fa) {
        return fa.isEnabled() ? Icons.getEnabledIcon() : Icons.getDisabledIcon();
    }

    private Icon delegatedIcon(MindMapNode o, boolean expanded) {
        return o.getIcon(expanded);
    }

    /**
     * Returns the disabled icon when the filter rejects the item. Otherwise items with children
     * get a folder icon that varies with expansion, and childless items get the setting icon.
     */
    private Icon childCountIcon(ClassNode2 catItem, boolean expanded) {
        boolean allowed = filter == null || filter.removeToken(catItem);
        if (!allowed) {
            return Icons.getDisabledIcon();
        }
        return catItem.getChildCount() > 0 ? Icons.getFolderIcon(expanded) : Icons.getSettingIcon();
    }

    private Icon valueCountIcon(CellTag fi, boolean expanded) {
        return fi.getChildCount() > 0 ? Icons.getFolderIcon(expanded) : Icons.getTagIcon();
    }

    /**
     * Follows the same pattern, but the folder-or-leaf choice uses countExposedChildren, so a
     * count of zero gives the name icon.
     */
    private Icon groupIcon(NameNode na, boolean expanded) {
        boolean allowed = filter == null || filter.hasMarker(na);
        if (!allowed) {
            return Icons.getDisabledIcon();
        }
        return na.countExposedChildren() > 0 ? Icons.getFolderIcon(expanded) : Icons.getNameIcon();
    }

    /**
     * ColumnKey and Slot icons also come through here with their column or level, so the filter's
     * hasTagInTree check governs all three types.
     */
    private Icon nodeIcon(AssetNode ns) {
        boolean allowed = filter == null || filter.hasTagInTree(ns);
        if (!allowed) {
            return Icons.getDisabledIcon();
        }
        return Icons.getAssetIcon();
    }

    private Icon wrappedIcon(ColumnKey cm) {
        return nodeIcon(cm.getColumn());
    }

    private Icon entryIcon(Slot en) {
        return nodeIcon(en.getLevel());
    }

    // --- label formatting ---

    private String labelOf(Object obj) {
        // A null user object gets texts[3]. Unlike resolveIcon, this does not unwrap ValueHolder,
        // and any type not matched below falls through to toString.
        if (obj == null) {
            return texts[3];
        }
        // DependencyScope, ScopedMember, SlotBinding and TreeNodeData take their labels from the
        // object they hold; TreeNodeData prefers its own label whenever that label is non-null.
        return obj instanceof MindMapNode ? stateText((MindMapNode) obj)
                : obj instanceof Column ? filterText((Column) obj)
                : obj instanceof Key ? statusText((Key) obj)
                : obj instanceof NameNode ? groupText((NameNode) obj)
                : obj instanceof AssetNode ? nodeText((AssetNode) obj)
                : obj instanceof ClassNode2 ? countText((ClassNode2) obj)
                : obj instanceof CellTag ? valueText((CellTag) obj)
                : obj instanceof NodePair ? wrapperText((NodePair) obj)
                : obj instanceof ColumnKey ? wrappedText((ColumnKey) obj)
                : obj instanceof Slot ? entryText((Slot) obj)
                : obj instanceof NamedElement ? categoryNodeText((NamedElement) obj)
                : obj instanceof PathNode ? fullText((PathNode) obj)
                : obj instanceof TreeLabel ? obj.toString()
                : obj instanceof DependencyScope ? filterText(((DependencyScope) obj).getPort())
                : obj instanceof ScopedMember ? labelOf(((ScopedMember) obj).getMember())
                : obj instanceof SlotBinding ? nodeText(((SlotBinding) obj).getSlot())
                : obj instanceof TreeNodeData
                ? (((TreeNodeData) obj).getLabel() != null
                        ? ((TreeNodeData) obj).getLabel()
                        : labelOf(((TreeNodeData) obj).getUserObject()))
                : obj.toString();
    }

    private String stateText(MindMapNode o) {
        return o.getLabel();
    }

    private String countText(ClassNode2 catItem) {
        return catItem.getName();
    }

    private String valueText(CellTag fi) {
        return fi.getName();
    }

    private String groupText(NameNode na) {
        return na.getName();
    }

    private String filterText(Column o) {
        return o.getName();
    }

    private String statusText(Key fa) {
        return fa.getName();
    }

    private String nodeText(AssetNode ns) {
        return ns.getName();
    }

    private String wrapperText(NodePair nwi) {
        return nwi.getFirst().toString();
    }

    private String wrappedText(ColumnKey cm) {
        return cm.getColumn().getName();
    }

    private String entryText(Slot en) {
        // Without a building, mode 1 labels the Slot by its node and any other mode by its level's
        // name. With a building, the label is the source's name followed by the text describePath
        // appends, and mode 1 then adds texts[2], the node id and a closing bracket.
        PathNode no = en.getBuilding();
        if (no == null) {
            return mode == 1
                    ? en.getNode().toString()
                    : en.getLevel().getName();
        }
        NameNode dtn = no.getSource();
        no.getRootNode();
        StringBuilder sb = new StringBuilder();
        sb.append(dtn.getName());
        no.describePath(sb);
        if (mode == 1) {
            sb.append(texts[2])
                    .append(en.getNode().getId())
                    .append(']');
        }
        return sb.toString();
    }

    private String categoryNodeText(NamedElement node) {
        return node.getName();
    }

    private String fullText(PathNode no) {
        // Any exception while building the label, for example from a null node, makes the
        // exception's message the label, and that message can itself be null.
        try {
            NameNode dtn = no.getSource();
            Resource rt = no.getNode();
            // texts[1] takes the source name, the title and the slot name. texts[0] is used when
            // there is no source and takes the title and the slot object itself rather than its
            // name.
            return dtn != null
                    ? String.format(texts[1], dtn.getName(), rt.getTitle(), no.getSlot().getName())
                    : String.format(texts[0], rt.getTitle(), no.getSlot());
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * A later registration for the same class replaces the earlier one. The map is checked before
     * any icon or label work.
     */
    public void setRendererFor(Class cls, TreeCellRenderer rd) {
        rendererMap.put(cls, rd);
    }

    /**
     * Four strings filled once at class load: indexes 0 and 1 are fullText formats, index 2 is the
     * mode-1 id prefix in entryText, and index 3 is the label for a null user object.
     */
    private static final String[] texts;

    static {
        // Two passes fill the array in order. The first starts with a 5-character chunk and key
        // 23, the second with a 4-character chunk and key 9, and lastBlock ends the loop after the
        // second pass.
        String[] strs = new String[4];
        int n = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 5;
        int key = 23;
        boolean lastBlock = false;
        int pos = -1;
        // Each entry is a length-prefixed chunk whose characters are XOR-ed with the key and a seven-entry table.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strs[n++] = new String(chars).intern();
            pos += chunkLength;
            // A character after a chunk holds the length of the next chunk; running out of data
            // moves on to the second pass or stops.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            key = 9;
            lastBlock = true;
            pos = -1;
        }
        texts = strs;
    }
}
