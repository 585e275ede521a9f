package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the paired level fields and check boxes in sync.
 */
class GroupingListener implements ChangeListener, ItemListener {

    /** The filter field panel we control. */
    private final FilterField pane;

    /** Linked check box for editor behavior. */
    private final JCheckBox checkBox;

    /** The tree whose rows are expanded. */
    private final BaseTree filter;

    /** The parent panel instance. */
    final GroupingPanel panel;

    /**
     * Creates an instance.
     *
     * @param pane the linked filter field
     * @param checkBox the linked check box
     */
    public GroupingListener(GroupingPanel groupingPanel,
            FilterField pane,
            BaseTree filter,
            JCheckBox checkBox) {
        this.panel = groupingPanel;
        this.filter = filter;
        this.pane = pane;
        this.checkBox = checkBox;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        applyState();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        applyState();
    }

    private void applyState() {
        int level = pane.getLevel();
        boolean selected = checkBox != null && checkBox.isSelected();

        filter.expandRows(level, null, selected);

        panel.refresh();

        if (pane == GroupingPanel.leftPaneOf(panel)
                && GroupingPanel.rightPaneOf(panel).getLevel() != level) {
            GroupingPanel.rightPaneOf(panel).setLevel(level);
        } else if (GroupingPanel.leftPaneOf(panel).getLevel() != level) {
            GroupingPanel.leftPaneOf(panel).setLevel(level);
        }

        if (checkBox == GroupingPanel.groupCheckBoxOf(panel)) {
            GroupingPanel.sortCheckBoxOf(panel).setSelected(selected);
        } else {
            GroupingPanel.groupCheckBoxOf(panel).setSelected(selected);
        }
    }
}
