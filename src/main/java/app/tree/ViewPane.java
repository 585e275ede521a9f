/*
 * Shows a window with a header strip and one TreeTablePanel3 per TreeNode5, cached in the
 * inherited panels map. Each constructor turns its input into a CardSet, which is empty, built
 * from the given cards, or built from the renderer's items filtered by a selection. build derives
 * candidate nodes from the cards, picks the first one that appears in the viewer's plugin list,
 * and shows its panel. show swaps in another node's panel, creating it on first use. showPanel and
 * fireAction switch between a split view with a toolbar and the bare panel.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class ViewPane extends BaseMainFrame {

    private final NodeTree catalog;
    /**
     * Key into panels; getCurrentPanel and the node field both follow this value, and show updates
     * it.
     */
    private TreeNode5 selectedNode;
    private JTextField nodeField;
    private JTextField relationField;

    public ViewPane(DocumentViewer context, IndexCallback callback, String node, GraphicsConfiguration gc) {
        super(context, Strings.createWindow(gc), callback, node);
        catalog = DiagramRegistry.getDefaultCatalog();
        build(CardSet.EMPTY);
    }

    public ViewPane(DocumentViewer context, Collection<Card> cards, IndexCallback callback, String node, GraphicsConfiguration gc) {
        super(context, Strings.createWindow(gc), callback, node);
        catalog = DiagramRegistry.getDefaultCatalog();
        build(new CardSet(cards));
    }

    public ViewPane(DocumentViewer context, TreeNode5 selection, IndexCallback callback, String node, GraphicsConfiguration gc) {
        super(context, Strings.createWindow(gc), callback, node);
        catalog = DiagramRegistry.getDefaultCatalog();

        Resources2 renderer = context.getRenderer();
        CardSet cards = new CardSet(renderer.getItems());
        // The cards are narrowed to the given selection and then copied into a fresh CardSet
        // before build.
        cards.filterBy(selection);

        build(new CardSet(cards));
    }

    private void build(CardSet base) {
        Container cp = frame.getContentPane();
        Strings[] guard = AbstractViewPanel.getBuffers();

        JPanel header = new JPanel(new GridLayout(1, 0));
        cp.add(header, labels[3]);

        // The toolbar controller is given the same card set that the nodes are drawn from.
        toolbarController.handler = base;

        // When base is null or has had everything removed, the candidates are the viewer's whole
        // plugin list; otherwise they are the sources of the cards' ranks.
        Collection<TreeNode5> nodes = base == null || base.allRemoved()
                ? (guard != null ? collectNodes(base) : (Collection<TreeNode5>) context.getPluginList())
                : collectNodes(base);
        // The order of the plugin list decides the choice: with plugins P1, P2 and P3 and
        // candidates {P3, P2}, P2 is picked.
        TreeNode5 oldSelection = pickNode(nodes);

        selectedNode = oldSelection;
        nodeField = new JTextField(selectedNode.toString(), 50);
        nodeField.setEditable(false);
        nodeField.setBackground(StatusUtil.accentColor);
        nodeField.setForeground(Color.WHITE);
        // The node field becomes clickable for switching only when there is more than one
        // candidate node.
        if (nodes.size() > 1) {
            nodeField.addMouseListener(new NodeSelectionMouseListener(this, nodes));
        }
        header.add(nodeField);

        // relationField exists only in paid mode, so it can be null, and show checks for that.
        if (AppEdition.isPaidMode()) {
            String labelText = labels[2];
            labelText = Strings.translate(labelText);
            relationField = new JTextField(labelText, 50);
            relationField.setEditable(false);
            relationField.setBackground(Color.WHITE);
            relationField.setForeground(Color.BLUE);
            relationField.addMouseListener(new RelationMouseListener(this, null));
            header.add(relationField);
        }

        UsageMarker markers = UsageMarker.create(selectedNode, catalog);
        TreeTablePanel3 panel = new TreeTablePanel3(this, 0, markers, toolbarController);
        // The first panel is cached under the selected node so that show and getCurrentPanel find
        // it without rebuilding it.
        panels.put(selectedNode, panel);
        cp.add(panel, labels[0]);

        WindowLayout.apply(frame);
        WindowStack.show(context, frame);
    }

    /**
     * A set is used, so cards sharing a source contribute that node once.
     */
    private Collection<TreeNode5> collectNodes(CardSet cards) {
        Strings[] guard = AbstractViewPanel.getBuffers();
        Set<TreeNode5> nodes = new HashSet<TreeNode5>();
        for (Card renderer : cards) {
            if (guard != null) return nodes;
            nodes.add(renderer.getRank().getSource());
            if (guard != null) break;
        }
        return nodes;
    }

    private TreeNode5 pickNode(Collection<TreeNode5> nodes) {
        Strings[] guard = AbstractViewPanel.getBuffers();
        for (TreeNode5 plugin : ((Collection<TreeNode5>) context.getPluginList())) {
            TreeNode5 node = (TreeNode5) plugin;
            if (guard != null) return node;
            if (nodes.contains(node)) return node;
            if (guard != null) break;
        }
        // Used when no plugin in the list is among the candidates.
        return context.getPlugins().getDefaultNode();
    }

    @Override
    public TreeTablePanel3 getCurrentPanel() {
        return (TreeTablePanel3) panels.get(selectedNode);
    }

    /**
     * Removes any bare panel, then places the current panel above the toolbar in a vertical split;
     * a resize weight of 0.67 gives the top two thirds of any extra height.
     */
    @Override
    public void showPanel(int index, JPanel toolbar) {
        Container cp = frame.getContentPane();
        Strings[] guard = AbstractViewPanel.getBuffers();
        Component[] children = cp.getComponents();
        for (Component component : children) {
            if (component instanceof TreeTablePanel3)
                cp.remove(component);
            if (guard != null) break;
        }

        Component child = getCurrentPanel();
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, child, toolbar);
        splitPane.setResizeWeight(0.67);
        cp.add(splitPane, labels[1]);
        cp.validate();
    }

    /**
     * Reverses showPanel: it removes the split pane and puts the current panel back on its own.
     */
    @Override
    public void fireAction(int index) {
        Container cp = frame.getContentPane();
        Strings[] guard = AbstractViewPanel.getBuffers();
        Component[] views = cp.getComponents();
        for (Component view : views) {
            if (view instanceof JSplitPane)
                cp.remove(view);
            if (guard != null) break;
        }

        cp.add(getCurrentPanel(), labels[1]);
        cp.validate();
    }

    /**
     * The column and sort keys are applied every time, whether the panel was just created or taken
     * from the cache. Views are removed before the panel is added so that only one view remains,
     * and clear runs after the panel is in place.
     */
    public void show(TreeNode5 node, Section c, Section p) {
        TreeTablePanel3 panel = (TreeTablePanel3) panels.get(node);
        if (panel == null) { // create new
            UsageMarker markers = UsageMarker.create(node, catalog);
            panel = new TreeTablePanel3(this, 0, markers, toolbarController);
            panels.put(node, panel);
        }

        panel.setColumnKey(c);
        panel.setSortKey(p);

        Container cp = frame.getContentPane();
        removeViews(cp);
        this.selectedNode = node;
        nodeField.setText(selectedNode.toString());
        Set<LabeledItem> treeNodeSet = panel.getStatusBar().getRootSet();
        // Refreshed from the new panel's status-bar root set, and only when the field exists.
        if (relationField != null)
            relationField.setText(ItemRegistry2.describe(context, treeNodeSet));
        cp.add(panel, labels[1]);
        panel.clear();
        cp.validate();
    }

    /**
     * Returns the selection tracker of the table model inside the panel shown now.
     */
    public SelectionTracker hasChanges() {
        return getCurrentPanel().getTableModel().getSelectionTracker();
    }

    /**
     * Removes both forms a view can take, a bare panel or a split pane, so that show can add the
     * next one.
     */
    private void removeViews(Container cp) {
        Component[] children = cp.getComponents();
        Strings[] guard = AbstractViewPanel.getBuffers();
        for (Component component : children) {
            if (component instanceof TreeTablePanel3) {
                cp.remove(component);
                if (guard == null) continue;
            }

            if (component instanceof JSplitPane) {
                cp.remove(component);
            }
            if (guard != null) break;
        }
    }

    static TreeNode5 getSelectedNode(ViewPane pane) {
        return pane.selectedNode;
    }

    static NodeTree getSettings(ViewPane pane) {
        return pane.catalog;
    }

    static void clearViews(ViewPane pane, Container cp) {
        pane.removeViews(cp);
    }

    static JTextField getRelationField(ViewPane pane) {
        return pane.relationField;
    }

    /**
     * Sentence-case translation of the fifth decoded label, worked out once at class load.
     */
    private final static String headerTitle;

    static {
        String[] tmp = new String[5];
        int count = decode("", 6, 89, tmp, 0);
        decode("", 5, 54, tmp, count);

        // labels is declared below, and Java permits this plain assignment ahead of that
        // declaration.
        labels = tmp;
        headerTitle = Strings.translateAs(tmp[4], LetterCase.Sentence);
    }

    private final static String[] labels;

    // Splits a packed string into length-prefixed segments and XOR-decodes each one into target.
    private static int decode(String packed, int firstLength, int key, String[] target, int index) {
        // Same segment scheme as in MainFrame3, but with its own mask.
        int[] mask = {72, 125, 11, 63, 92, 93, 34};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }
}
