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

    public ViewContext(DocumentViewer context) {
        this.context = context;
    }
}
