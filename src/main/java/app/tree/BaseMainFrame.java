package app.tree;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The frame of the category grid views: its menu of navigators that move the selection through the
 * current view's tree, its tool bar with the level field, undo and redo, and the closing of the
 * window, which keeps the changes or drops them. The views themselves are laid out by the subclass.
 */
public abstract class BaseMainFrame implements UndoAction.Owner, RedoAction.Owner {

	final DocumentViewer context;
	final JFrame frame;
	final String title;
	final UndoHistory session;
	final ViewContext toolbarController;
	final Map<TreeNode5, AbstractViewPanel> panels = new HashMap<TreeNode5, AbstractViewPanel>();
	private final IndexCallback callback;
	private final UndoAction navPrev;
	private final RedoAction navNext;
	private TreeNavigator lastNavigator;
	private boolean open = true;

	protected BaseMainFrame(DocumentViewer context, JFrame frame, IndexCallback callback, String title) {
		this.context = context;
		this.frame = frame;
		this.callback = callback;
		this.title = title;
		frame.setTitle(title);
		context.getContext().prepare();
		session = context.getContext().getHistory();
		// The history is emptied when the window opens, so undo cannot go back before this
		// window's changes.
		session.clear();
		// The frame never closes on its own; CloseConfirmListener26 decides whether the changes
		// are kept or dropped.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		ComponentShownListener shown = new ComponentShownListener(this);
		frame.addWindowListener(new CloseConfirmListener26(this, shown));
		frame.addComponentListener(shown);

		toolbarController = new ViewContext(context);
		toolbarController.window = frame;

		JMenuBar bar = new JMenuBar();
		frame.setJMenuBar(bar);
		JMenu navigate = new JMenu(Strings.get("Navigate"));
		bar.add(navigate);
		addNavigator(navigate, "SelectRange", new RangeSelector(frame, context));
		addNavigator(navigate, "SelectFiltered", new FilteredSelector(context));
		addNavigator(navigate, "SelectFirstMatch", new FirstMatchSelector(context));
		addNavigator(navigate, "SelectNextMatch", new NextMatchSelector(context, null));
		addNavigator(navigate, "SearchMatch", new MatchSelectDialogAction(frame, context));
		addNavigator(navigate, "SelectNode", new TreeNodeSelector(context, null));
		addNavigator(navigate, "ExpandNext", new ExpandAndSelectNext());
		navigate.addSeparator();
		JMenuItem again = new JMenuItem(Strings.get("Again"));
		// Again repeats the navigator last chosen from the menu; until one has been chosen, it
		// does nothing.
		again.addActionListener(e -> {
			if (lastNavigator != null) {
				lastNavigator.refresh();
			}
		});
		navigate.add(again);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		FilterField levels = new FilterField(1, 1);
		levels.setMaximumSize(levels.getPreferredSize());
		levels.addSelectionListener(new ViewSelectionListener(this, levels));
		toolBar.add(levels);
		toolBar.add(Box.createHorizontalGlue());
		navPrev = new UndoAction(this);
		navNext = new RedoAction(this);
		// The undo and redo actions always exist, but their buttons are shown only when the viewer
		// allows it.
		if (DocumentViewer.isAllowed(context)) {
			toolBar.add(navPrev);
			toolBar.add(navNext);
		}
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(context.getRefresher());
		frame.getContentPane().add(toolBar, java.awt.BorderLayout.NORTH);
	}

	private void addNavigator(JMenu menu, String key, TreeNavigator navigator) {
		JMenuItem item = new JMenuItem(Strings.get(key));
		item.addActionListener(e -> {
			// The navigator is remembered first so that Again can repeat it. It works on whichever
			// view is current when it is chosen.
			lastNavigator = navigator;
			navigator.attach(getCurrentPanel());
		});
		menu.add(item);
	}

	/** The view shown now. */
	public abstract AbstractViewPanel getCurrentPanel();

	/** Shows the panel beside the current view. */
	public abstract void showPanel(int index, JPanel panel);

	/** Takes the panel beside the current view away again. */
	public abstract void fireAction(int index);

	@Override
	public void undoByAction(ActionEvent e) {
		// After an undo or redo, every view in panels is cleared.
		session.undo();
		refreshViews();
	}

	@Override
	public void redoByAction(ActionEvent e) {
		session.redo();
		refreshViews();
	}

	private void refreshViews() {
		for (AbstractViewPanel panel : panels.values()) {
			panel.clear();
		}
	}

	/** Whether a view was changed since the window opened. */
	static boolean hasChangesOf(BaseMainFrame owner) {
		for (AbstractViewPanel panel : owner.panels.values()) {
			if (panel.isActive()) {
				return true;
			}
		}
		return false;
	}

	/** Keeps the changes and closes the window. */
	static void finishCloseOf(BaseMainFrame owner) {
		// Only the first close, whether kept or dropped, does any work; later calls return at
		// once.
		if (!owner.open) {
			return;
		}
		owner.open = false;
		// Views commit before the context stops. The callback then gets 0 for kept changes, while
		// cancelCloseOf gives 1.
		for (AbstractViewPanel panel : owner.panels.values()) {
			panel.commit();
		}
		owner.context.onStop();
		if (owner.callback != null) {
			owner.callback.accept(0);
		}
		WindowStack.closeTop(owner.context);
	}

	/** Drops the changes and closes the window. */
	static void cancelCloseOf(BaseMainFrame owner) {
		if (!owner.open) {
			return;
		}
		owner.open = false;
		// One rollback on the shared context drops the changes of every view, rather than going
		// view by view.
		owner.context.getContext().rollback();
		owner.context.onClose();
		if (owner.callback != null) {
			owner.callback.accept(1);
		}
		WindowStack.closeTop(owner.context);
	}

	static UndoAction getNavPrev(BaseMainFrame owner) {
		return owner.navPrev;
	}

	static RedoAction getNavNext(BaseMainFrame owner) {
		return owner.navNext;
	}

	/** The view that starts working when the window is shown. */
	static AbstractViewPanel getMenuState(BaseMainFrame owner) {
		return owner.getCurrentPanel();
	}
}
