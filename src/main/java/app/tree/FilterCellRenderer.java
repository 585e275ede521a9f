/*
 * Draws each row of a selectable tree as a text cell with a three-valued mark: Y, N or the mixed
 * value H. An item in the owner's selected set is Y, a folder takes its value from its children,
 * and a NodeTree row summarizes every item the root model returns for the owner's config. Values
 * are memoized in the owner's icon cache, which FilterSelectionHandler clears after each toggle,
 * so the cache must be cleared whenever the selected set changes or stale marks are drawn.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders tree entries together with their selection state.
 */
class FilterCellRenderer implements TreeCellRenderer {
    /**
     * Fallback component for rows whose user object is neither a NodeTree nor an Item, and for
     * rows whose rendering throws.
     */
    private final JLabel label;
    /**
     * Component for rows that carry a mark; the same instance is reused for every row.
     */
    private final IconLabel cell;

    FilterCellRenderer(SelectableTree owner) {
        this.owner = owner;

        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(Theme.getBackground());
        label.setForeground(Theme.getForeground());

        cell = new IconLabel();
        cell.setOpaque(true);
        cell.setBackground(Theme.getBackground());
        cell.setForeground(Theme.getForeground());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus) {
        // Both shared components are recolored on every call, because a reused instance still
        // holds the previous row's colors; these colors replace the Theme colors set in the
        // constructor.
        applyColors(cell, sel);
        applyColors(label, sel);

        // A value that is not a DefaultMutableTreeNode fails the cast, is logged, and falls
        // through to the plain label below.
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object treeNode = node.getUserObject();

            if (treeNode instanceof NodeTree) {
                return renderText(folderState(), value.toString());
            } else if (treeNode instanceof Item) {
                Item item = (Item) treeNode;
                return renderText(stateOf(item), item.toString());
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }

        // Reached for other user objects and after a logged exception, showing the value's text
        // without a mark.
        label.setText(value.toString());
        return label;
    }

    private void applyColors(JComponent component, boolean sel) {
        if (sel) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
        } else {
            component.setBackground(Color.white);
            component.setForeground(Color.darkGray);
        }
    }

    private Component renderText(Visibility selState, String value) {
        cell.setState(selState);
        cell.setText(value);
        return cell;
    }

    /**
     * Counts how many items are Y and how many are H. Example: marks Y, Y, N give selCount 2 and
     * designCount 0, so the result is H; marks N, N give N; an empty list also gives N, since the
     * zero check runs before the size check.
     */
    private Visibility folderState() {
        List<Item> items = SelectableTree.getRootModel(owner).getNodesFor(SelectableTree.getConfig(owner));
        int selCount = 0;
        int designCount = 0;

        for (Item i : items) {
            Visibility state = stateOf(i);
            if (state == Visibility.H) {
                ++designCount;
            }

            if (state == Visibility.Y) {
                ++selCount;
            }
        }

        if ((0 == designCount) && (0 == selCount)) {
            return Visibility.N;
        }
        // Y only when every item is Y; any N or H alongside at least one Y or H yields H.
        if (selCount == items.size()) {
            return Visibility.Y;
        } else {
            return Visibility.H;
        }
    }

    /**
     * Looks the item up in the owner's icon cache and computes and stores the mark on a miss, so
     * nested folders are evaluated once per cache lifetime.
     */
    private Visibility stateOf(Item item) {
        Visibility state = (Visibility) SelectableTree.getIconCache(owner).get(item);
        if (null == state) {
            state = computeState(item);
            SelectableTree.getIconCache(owner).put(item, state);
        }
        return state;
    }

    /**
     * An item in the selected set is Y whatever its children are. A folder combines its children's
     * marks with the same counting rule as folderState, recursing through stateOf, so a folder
     * with children N, N is N and one with Y, N is H. Any other item is N.
     */
    private Visibility computeState(Item item) {
        if (SelectableTree.getSelectedSet(owner).contains(item)) {
            return Visibility.Y;
        } else if (item.isFolder()) {
            List<Item> items = item.getChildren();
            int selCount = 0;
            int designCount = 0;

            for (Item i : items) {
                Visibility state = stateOf(i);
                if (state == Visibility.H) {
                    ++designCount;
                }

                if (state == Visibility.Y) {
                    ++selCount;
                }
            }

            if ((0 == designCount) && (0 == selCount)) {
                return Visibility.N;
            }
            if (selCount == items.size()) {
                return Visibility.Y;
            } else {
                return Visibility.H;
            }
        } else {
            return Visibility.N;
        }
    }

    /**
     * Assigned in the constructor before the components are built; the static accessors of
     * SelectableTree are reached through it.
     */
    final SelectableTree owner;
}
