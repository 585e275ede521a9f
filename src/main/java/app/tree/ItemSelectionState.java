package app.tree;

import java.util.Iterator;

public class ItemSelectionState extends SelectionState {
    //---- Function ----

    /**
     * Capture viewed state for later restoration.
     */
    public static void snapshotAll(final DocumentViewer d) {
        final int[] pending = AbstractTreeView.getPending();

        for(final Iterator<TreeNode5> p = d.getAllPlugins().iterator(); p.hasNext(); ) {
            final TreeNode5 plugin = p.next();
            final Iterator<?> mv = plugin.getMethodViews().iterator();
            if(pending!=null && !mv.hasNext()) return;
            while(mv.hasNext()) {
                ((ItemSelectionState)mv.next()).snapshotFlags();
                if(pending!=null) break;
            }
        }
    }

    /**
     * Clear the document's caches and save the current flags of all item views.
     */
    public static void resetAll(final DocumentViewer d) {
        final int[] pending = AbstractTreeView.getPending();

        d.clearCaches();

        for(final TreeNode5 plugin : d.getAllPlugins()) {
            final Iterator<?> views = plugin.getMethodViews().iterator();
            if(pending!=null && !views.hasNext()) return;
            while(views.hasNext()) {
                ((ItemSelectionState)views.next()).saveFlags();
                if(pending!=null) break;
            }
        }
    }

    /**
     * Restore viewed state from saved bitSet.
     */
    public static void restoreAll(final DocumentViewer d) {
        final int[] pending = AbstractTreeView.getPending();

        for(final Iterator<TreeNode5> p = d.getAllPlugins().iterator(); p.hasNext(); ) {
            final TreeNode5 plugin = p.next();
            final Iterator<?> mv = plugin.getMethodViews().iterator();
            if(pending!=null && !mv.hasNext()) return;
            while(mv.hasNext()) {
                ((ItemSelectionState)mv.next()).restoreFlags();
                if(pending!=null) break;
            }
        }
    }

    //---- Constructor ----

    /**
     * Construct a selection state for an item.
     *
     * @param i The item described by this state.
     * @param n The node this state belongs to.
     */
    public ItemSelectionState(final TreeNode4 i, final TreeNode5 n) {
        super(n);
        item = i;
    }

    //---- Attributes ----

    /**
     * The item described by this state.
     */
    private final TreeNode4 item;

    //---- SelectionState Overrides ----

    /**
     * @return The item described by this state.
     */
    @Override
    public TreeItem getSource() {
        return item;
    }

    /**
     * @see app.tree.SelectionState#setSelected(boolean)
     */
    @Override
    public void setSelected(final boolean value) {
        if(item.getBlock()==null) return;
        flags.set(1, value);
    }
}
