/*
 * Renders category-tree nodes as text prefixed by how far each one is selected in the owning
 * CategoryTree. A Category node gets a prefix summarising how many of its grouped Category3
 * entries are in the owner's key set. A Category3 node gets a prefix saying whether it is in that
 * set itself. The static block decodes the prefix labels and format strings. Any exception during
 * rendering is swallowed, and the label keeps whatever text it had at that point.
 */
package app.tree;

import java.awt.Component;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer6 extends JLabel
        implements TreeCellRenderer {

    /**
     * The tree whose key set, read through CategoryTree.keysOf, decides each node's prefix.
     */
    final CategoryTree owner;
    private static final String[] labels;

    static {
        // Decode the two packed string tables; each part's length follows the previous part.
        String[] sa = new String[7];
        int cnt = 0;

        String str = "";
        int end = "".length();

        // The first table starts with a part length of 7 and key 93. The second starts with length
        // 5 and key 54, and lastPart ends the loop after it.
        char jump = 0x7;
        char key = 93;
        boolean lastPart = false;
        int i = -1;
        while(true) {
            i++;
            char[] chars = str.substring(i, i + jump).toCharArray();

            int j = 0;
            do {
                byte mask;
                switch(j % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 7;
                }

                chars[j] = (char)(chars[j] ^ key ^ mask);
                j++;
            } while(j < chars.length);
            sa[cnt++] = new String(chars).intern();

            if((i += jump) < end) {
                jump = str.charAt(i);
                continue;
            }
            if(lastPart) {
                break;
            }
            str = "";
            end = "".length();
            jump = 0x5;
            i = -1;
            key = 54;
            lastPart = true;
        }

        labels = sa;
    }

    TreeNodeRenderer6(CategoryTree tree) {
        super();
        this.owner = tree;
        setOpaque(true);
    }

    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,   // value to display
            boolean selected,
            boolean expanded,
            boolean isLeaf,
            int row,   // row number
            boolean hasFocus)
    {
        String[] strings = WindowLayout.getStrings();
        try {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object uo = node.getUserObject();

            // The plain text is set first, so if a later step throws, the node still shows its
            // user object's text.
            setText(uo.toString());

            if(uo instanceof Category) {
                Category category = (Category)uo;
                // The Category3 entries grouped under this category, looked up in the shared group
                // map.
                List<Category3> catThrees = (List<Category3>) CategoryTree.getGroupMap().get(category);
                String labelPrefix = selectionLabel(CategoryTree.keysOf(owner), catThrees);
                setText(String.format(labels[3], labelPrefix, uo.toString()));
                // When getStrings returns non-null, a Category stops here. Otherwise it goes on to
                // the Category3 check below.
                if(strings != null) {
                    return this;
                }
            }
            if(uo instanceof Category3) {
                Category3 category3 = (Category3)uo;

                String labelPrefix;

                Set<Category3> set = CategoryTree.keysOf(owner);

                // Members of the owner's set get labels[4] and others get labels[2]. When
                // getStrings returns null, every entry gets labels[2].
                if(set.contains(category3)) {
                    labelPrefix = labels[4];
                    if(strings == null) {
                        labelPrefix = labels[2];
                    }
                } else {
                    labelPrefix = labels[2];
                }

                setText(String.format(labels[1], labelPrefix, uo.toString()));
            }
        } catch (Exception exc) {
            // Ignored.
        }
        return this;
    }

    /**
     * Counts how many list entries are in the set. None gives labels[6], all gives labels[5], and
     * some gives labels[0]. For 3 entries with 2 in the set, the result is labels[0]. An empty
     * list returns labels[6] because the zero check comes first.
     */
    private String selectionLabel(Set<Category3> set, List<Category3> list) {
        String[] strings = WindowLayout.getStrings();
        int hits = 0;
        for(Category3 c3 : list) {
            boolean contained = set.contains(c3);
            // When getStrings returns null, the first entry alone decides the result.
            if(strings == null) {
                return contained ? labels[0] : labels[6];
            }
            if(contained) {
                hits++;
            }
        }
        if(hits == 0) return labels[6];
        if(hits == list.size()) return labels[5];
        return labels[0];

    }
}
