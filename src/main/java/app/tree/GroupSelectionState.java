package app.tree;

import java.util.Iterator;

public class GroupSelectionState extends SelectionState {
    //---- Function ----

    /**
     * Capture viewed state for later restoration.
     */
    public static void snapshotAll(final DocumentViewer d) {
        final int[] pending = AbstractTreeView.getPending();

        for(final Iterator<TreeNode5> p = d.getAllPlugins().iterator(); p.hasNext(); ) {
            final TreeNode5 plugin = p.next();
            final Iterator<?> pv = plugin.getPropertyViews().iterator();
            if(pending!=null && !pv.hasNext()) return;
            while(pv.hasNext()) {
                ((GroupSelectionState)pv.next()).snapshotFlags();
                if(pending!=null) break;
            }
        }
    }

    /**
     * Mark the document dirty, clear its caches and save the current flags
     * of all group views.
     */
    public static void resetAll(final DocumentViewer d) {
        final int[] pending = AbstractTreeView.getPending();

        d.markDirty();

        d.clearCaches();

        for(final TreeNode5 plugin : d.getAllPlugins()) {
            final Iterator<?> views = plugin.getPropertyViews().iterator();
            if(pending!=null && !views.hasNext()) return;
            while(views.hasNext()) {
                ((GroupSelectionState)views.next()).saveFlags();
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
            final Iterator<?> pv = plugin.getPropertyViews().iterator();
            if(pending!=null && !pv.hasNext()) return;
            while(pv.hasNext()) {
                ((GroupSelectionState)pv.next()).restoreFlags();
                if(pending!=null) break;
            }
        }
    }

    //---- Constructor ----

    /**
     * Construct a selection state for a group.
     * @param gi The group described by this state.
     * @param gn The node this state belongs to.
     */
    public GroupSelectionState(final Item gi, final TreeNode5 gn) {
        super(gn);
        group = gi;
    }

    //---- Attributes ----

    /**
     * The group described by this state.
     */
    private final Item group;

    //---- SelectionState Overrides ----

    /**
     * @return The group described by this state.
     */
    @Override
    public TreeItem getSource() {
        return group;
    }

    /**
     * @see app.tree.SelectionState#setSelected(boolean)
     */
    @Override
    public void setSelected(final boolean value) {
        if(!node.isEditable()) return;
        flags.set(1, value);
    }
}
