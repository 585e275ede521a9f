/*
 * Mirrors insertions and removals made in a Swing tree model onto the OutlineTree and the
 * NamedElement and MindMapNode objects held as user objects of its nodes. On insertion, the
 * parent's user object picks a helper: children under the OutlineTree root are added to the model,
 * children under a NamedElement are attached to it, and children under a MindMapNode are inserted
 * into it. On removal, each removed child's own user object picks the action. Change and structure
 * events are ignored, and unexpected types are only logged through DebugLog with entries from the
 * messages table.
 */
package app.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

class TreeModelSync implements TreeModelListener {
    private final OutlineTree model;

    public TreeModelSync(OutlineTree m)
    {
        model = m;
    }

    /**
     * Node edits are not mirrored: the model keeps its state when a tree node only changes.
     */
    @Override
    public void treeNodesChanged(TreeModelEvent e)
    {

    }

    @Override
    public void treeNodesInserted(TreeModelEvent e)
    {
        // children and childidx are parallel: children[i] was inserted at childidx[i], and every
        // helper reads indices[i] on that basis.
        int[] childidx = e.getChildIndices();
        Object[] children = e.getChildren();
        Object[] path = e.getPath();
        // The last path element is the parent that received the children. The casts assume every
        // node is a DefaultMutableTreeNode and throw ClassCastException otherwise.
        Object treeNode = path[path.length-1];
        Object u = ((DefaultMutableTreeNode) treeNode).getUserObject();
        if (u instanceof OutlineTree)
        {
            insertUnderModel(children, childidx);
        }
        else if (u instanceof NamedElement g)
        {
            insertUnderGroup(g, children, childidx);
        }
        else if (u instanceof MindMapNode sn)
        {
            insertUnderCategory(sn, children, childidx);
        }
        else
        {
            // Any other parent type changes nothing in the model.
            DebugLog.log(messages[1], (Object) u.getClass().getName());
        }
    }

    private void insertUnderModel(Object[] children, int[] indices)
    {
        for (int i = 0; i < children.length; i++)
        {
            // A child that is not a NamedElement is logged and skipped, and the loop goes on.
            // Example: children [A, x] at indices [0, 3] inserts A at 0 and only logs x.
            Object chu = ((DefaultMutableTreeNode) children[i]).getUserObject();
            if (chu instanceof NamedElement g)
            {
                insertGroupIntoModel(g, indices[i]);
            }
            else {
                DebugLog.log(messages[2], (Object) chu.getClass().getName());
            }
        }
    }

    private void insertUnderGroup(NamedElement g, Object[] children, int[] indices)
    {
        for (int i = 0; i < children.length; i++)
        {
            Object chu = ((DefaultMutableTreeNode) children[i]).getUserObject();
            if (chu instanceof MindMapNode g2)
            {
                insertCategoryIntoGroup(g, g2, indices[i]);
            }
            else
            {
                DebugLog.log(messages[3], (Object) chu.getClass().getName());
            }
        }
    }

    private void insertUnderCategory(MindMapNode sn, Object[] children, int[] indices)
    {
        for (int i = 0; i < children.length; i++)
        {
            Object chu = ((DefaultMutableTreeNode) children[i]).getUserObject();
            if (chu instanceof MindMapNode stn)
            {
                insertCategoryIntoCategory(sn, stn, indices[i]);
            }
            else
            {
                DebugLog.log(messages[4], (Object) chu.getClass().getName());
            }
        }
    }

    /**
     * The tree index is passed through unchanged, so model positions must track tree positions.
     */
    private void insertGroupIntoModel(NamedElement g, int idx)
    {
        model.insertGroup(idx, g);
    }

    private void insertCategoryIntoGroup(NamedElement parent, MindMapNode child, int idx)
    {
        parent.attachAt(idx, child);
    }

    private void insertCategoryIntoCategory(MindMapNode parent, MindMapNode child, int idx)
    {
        parent.insertChild(idx, child);
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e)
    {
        Object[] children = e.getChildren();
        // Removal goes by object, so the event's child indices are not read.
        for (Object o : children)
        {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) o;
            Object chu = treeNode.getUserObject();
            if (chu instanceof OutlineTree)
            {
                removeModel(model);
            }
            else if (chu instanceof NamedElement g)
            {
                removeGroup(g);
            }
            else if (chu instanceof MindMapNode stn)
            {
                removeCategory(stn);
            }
            else
            {
                DebugLog.log(messages[0], (Object) chu.getClass().getName());
            }
        }

    }


    // The root model itself is never removed; only logged.
    private void removeModel(OutlineTree g)
    {
        DebugLog.log(messages[5]);
    }

    private void removeGroup(NamedElement g)
    {
        model.removeGroup(g);
    }

    private void removeCategory(MindMapNode stn)
    {
        // detach is called on the node itself; the parent from the event path is not consulted.
        stn.detach();
    }

    /**
     * Whole-structure changes are not mirrored either.
     */
    @Override
    public void treeStructureChanged(TreeModelEvent e)
    {

    }

    /**
     * Log texts, filled once by the static block below; calls pick entries by index 0 to 5.
     */
    private static final String[] messages;
    // Decodes the message table: length-prefixed chunks of two packed strings, each with its own key.
    static {
        String[] decoded = new String[6];
        String lf = "";
        int offset = lf.length();
        String msg = lf;
        int l = 39;
        int o = -1;

        int i = 0;

        int method = 0;
        // Each pass takes l chars after o, runs them through toChars while method is 0 and desChar
        // while it is 1, and stores the result. The char after the chunk then gives the next
        // chunk's length. When the first string runs out, the loop moves to the second with method
        // set to 1, and it stops when that string also ends.
        while (true) {
            o++;
            char[] dest = msg.substring(o, o + l).toCharArray();
            if (method == 0) {
                toChars(dest);
            }
            else {
                desChar(dest);
            }
            decoded[i++] = new String(dest).intern();
            o += l;

            if (o < offset) {
                l = msg.charAt(o);
            }
            else if (method == 0) {
                msg = "";
                offset = "".length();
                l = 34;
                o = -1;
                method = 1;
            }
            else {
                break;
            }
        }
        messages = decoded;

    }

    /**
     * XORs each char with key combined with a mask that repeats every 7 positions, so running it
     * twice gives back the input.
     */
    private static void toChars(char[] $)
    {
        for (int i = 0, l = $.length, key = 102; i < l; i++)
        {
            switch (i % 7) {
                case 0 -> $[i] ^= ((key) ^ 3);
                case 1 -> $[i] ^= ((key) ^ 39);
                case 2 -> $[i] ^= ((key) ^ 17);
                case 3 -> $[i] ^= ((key) ^ 113);
                case 4 -> $[i] ^= ((key) ^ 3);
                case 5 -> $[i] ^= ((key) ^ 64);
                default -> $[i] ^= ((key) ^ 123);
            };
        }
    }

    /**
     * Same 7-position mask as toChars but with a different base key, used for the second packed
     * string.
     */
    private static void desChar(char[] $)
    {
        for (int i = 0, l = $.length, key = 115; i < l; i++)
        {
            switch (i % 7) {
                case 0 -> $[i] ^= ((key) ^ 3);
                case 1 -> $[i] ^= ((key) ^ 39);
                case 2 -> $[i] ^= ((key) ^ 17);
                case 3 -> $[i] ^= ((key) ^ 113);
                case 4 -> $[i] ^= ((key) ^ 3);
                case 5 -> $[i] ^= ((key) ^ 64);
                default -> $[i] ^= ((key) ^ 123);
            };
        }
    }
}
