package app.tree;

import java.awt.Window;
import java.util.Map;

import javax.swing.Action;

/**
 * Контекст відображення: зберігає документ, вікно, дії та пов'язані з ними об'єкти
 * одного відкритого подання.
 */
public class ViewContext {
    public SelectionTracker selectionTracker;
    public final DocumentViewer context;

    public Window window;
    public Action saveAction;
    public Action runAction;
    public Action exportAction;
    Action deleteAction;
    CardSet handler;
    public Map<TreeNode5, NodeTable> nodeTables;
    /** The evaluation of each program (plugin) the pages show a column for. */
    Map<TreeNode5, OutcomeTreeView> planeMap;
    /** The item the view's table starts from, or null for the whole tree. */
    public Item controller;

    /** Shows every item of the catalog again, as the views' menus offer it. */
    public final Action showItem = new javax.swing.AbstractAction(Strings.get("ShowAll")) {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            for (Item item : DiagramRegistry.getDefaultCatalog().getAllNodes()) {
                item.setHidden(false);
            }
            context.refreshAll();
        }
    };

    /** Hides the items of the catalog that the project's default category leaves out. */
    public final Action hideItem = new javax.swing.AbstractAction(Strings.get("HideUnused")) {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            SelectionState2 state = context.getPlugins().getDefaultNode().getResolver();
            for (Item item : DiagramRegistry.getDefaultCatalog().getAllNodes()) {
                item.setHidden(state.answerFor(item) == Answer.NO);
            }
            context.refreshAll();
        }
    };

    public ViewContext(DocumentViewer context) {
        this.context = context;
    }
}
