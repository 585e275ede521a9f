package app.tree;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Check box of a window's toolbar that turns one of the filter's flags on or off
 * and shows the window's rows again through the filter.
 */
class StepButton extends JCheckBox {

    /** The names of the filter's flags, by their index in {@link FilterSettings#setFlag(int, boolean)}. */
    static final String[] FLAG_NAMES = { "Checked only", "Favorites only", "Groups only", "Types only", "Hide empty",
            "Hide hidden", "Indent" };

    private final FilterSettings filter;
    private final int flag;
    private final Runnable refresh;

    private StepButton(FilterSettings filter, int flag, boolean selected, Runnable refresh) {
        // flag indexes FLAG_NAMES, so it must lie from 0 to 6.
        super(Strings.localize(FLAG_NAMES[flag]), selected);
        this.filter = filter;
        this.flag = flag;
        this.refresh = refresh;
        // The filter takes the initial state at once, since no listener is attached yet to pass it
        // on.
        filter.setFlag(flag, selected);
        // Every change of the box sets the flag and shows the rows again.
        addItemListener(e -> {
            filter.setFlag(flag, isSelected());
            refresh.run();
        });
    }

    StepButton(ScheduleFrame owner, FilterSettings filter, int flag, boolean selected) {
        this(filter, flag, selected, () -> ScheduleFrame.applyFilter(owner));
    }

    StepButton(MainWindow3 owner, FilterSettings filter, int flag, boolean selected) {
        this(filter, flag, selected, () -> MainWindow3.refreshOf(owner));
    }

    StepButton(MainWindow4 owner, FilterSettings filter, int flag, boolean selected) {
        this(filter, flag, selected, () -> MainWindow4.reloadOf(owner));
    }

    /**
     * Lets the user choose what this check box's flag keeps: the checked or favorite items, the
     * groups or the types, or for the empty rows the share of the range below which they are hidden.
     * When confirmed, the flag is turned on and the rows are shown again.
     */
    void choose(Component parent, DocumentViewer project) {
        boolean confirmed;
        switch (flag) {
        // Flags 0 and 1 choose items from the registry tree, 2 groups from the project's tags and
        // 3 types; every other flag goes to the limit dialog.
        case 0:
        case 1:
            Set<MindMapNode> items = flag == 0 ? filter.getCheckedItems() : filter.getFavoriteItems();
            SingleSelectTreePanel itemTree = new SingleSelectTreePanel(project.getRegistry().getNodes(), items);
            // The tree edits a choice; the set is replaced only on OK.
            confirmed = keep(parent, itemTree, itemTree::getSelection, items);
            break;
        case 2:
            confirmed = chooseFrom(parent, project.getTags(), filter.getGroups());
            break;
        case 3:
            SelectionTreePanel typeTree = new SelectionTreePanel(project, filter.getTypes());
            confirmed = keep(parent, typeTree, typeTree::getSelected, filter.getTypes());
            break;
        default:
            confirmed = chooseLimit(parent, project);
            break;
        }
        if (!confirmed) {
            return;
        }
        // When the box is already ticked, setSelected would fire no item event, so the refresh
        // runs directly; otherwise ticking it sets the flag and refreshes.
        if (isSelected()) {
            refresh.run();
        } else {
            setSelected(true);
        }
    }

    /** Asks which of the candidates are kept; the chosen ones replace the set's content. */
    private <T> boolean chooseFrom(Component parent, Collection<? extends T> candidates, Set<T> chosen) {
        List<T> all = new ArrayList<>(candidates);
        JList<Object> list = new JList<>(all.toArray());
        // Candidates already in the set are selected beforehand, by their index in the list.
        List<Integer> kept = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (chosen.contains(all.get(i))) {
                kept.add(i);
            }
        }
        list.setSelectedIndices(kept.stream().mapToInt(Integer::intValue).toArray());
        if (JOptionPane.showConfirmDialog(parent, new JScrollPane(list), getText(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        // The set is changed only after OK; cancel leaves it as it was.
        chosen.clear();
        for (int i : list.getSelectedIndices()) {
            chosen.add(all.get(i));
        }
        return true;
    }

    /** Shows the check tree; when confirmed, what is checked on it replaces the set's content. */
    private <T> boolean keep(Component parent, JComponent tree, Supplier<Set<T>> checked, Set<T> chosen) {
        if (JOptionPane.showConfirmDialog(parent, new JScrollPane(tree), getText(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        chosen.clear();
        chosen.addAll(checked.get());
        return true;
    }

    /** Asks for the shares (percent) of the total's and the score's range below which a row counts as empty. */
    private boolean chooseLimit(Component parent, DocumentViewer project) {
        DoubleInputPanel limits = new DoubleInputPanel(project);
        if (JOptionPane.showConfirmDialog(parent, limits, getText(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        // The limits are stored as their complements: a value of 0.25 gives an offset of 0.75.
        filter.setOffset(1.0 - limits.getFirstValue(), 1.0 - limits.getSecondValue());
        return true;
    }
}
