/*
 * Shows the project's labelled items from the session logger in a list window, with edit, move-up
 * and refresh actions, and ends through either save or cancel. Both end paths clear the open flag
 * first, so only the first call does anything. Save writes the list model's order back through
 * setAll and marks the project dirty, but only after markModified and only if the session allows
 * changes. Either path then reports to the optional callback and closes the top window of the
 * session's window stack. The static accessors let the helper listeners and actions reach this
 * private state.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The window that lists the project's labelled items (name, address and note), lets the user
 * reorder, edit and open them, and writes the new order back to the project when saved.
 */
public class ItemListWindow {

	private final DocumentViewer session;
	private final IndexCallback listener;
	private final String title;
	private final JFrame frame;
	private final DefaultListModel<LabeledItem> listModel = new DefaultListModel<LabeledItem>();
	private final JList<LabeledItem> list;
	private final Action toolbarAction;
	/**
	 * Cleared by the first save or cancel, and isEnabled reports it.
	 */
	private boolean open = true;
	/**
	 * Set only through markModified; while false, save leaves the logger's items untouched.
	 */
	private boolean modified;

	public ItemListWindow(DocumentViewer session, IndexCallback listener, String title, GraphicsConfiguration gc) {
		this.session = session;
		this.listener = listener;
		this.title = title;
		frame = Strings.createFrame(title, gc);
		// Closing the frame does nothing by itself, so a close goes through the listener added
		// next.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new PanelWindowCloseListener(this, null));
		// The model is filled once here, so reordering it leaves the logger's list unchanged until
		// save calls setAll.
		for (LabeledItem item : session.getLogger().getItems()) {
			listModel.addElement(item);
		}
		list = new JList<LabeledItem>(listModel);
		list.addMouseListener(new ListPopupMouseListener(this, null));
		Container content = frame.getContentPane();
		toolbarAction = new EditItemAction(this);
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(toolbarAction);
		toolbar.add(new MoveSelectionUpAction(this));
		content.add(toolbar, BorderLayout.NORTH);
		content.add(new JScrollPane(list), BorderLayout.CENTER);
		JToolBar bottom = new JToolBar();
		bottom.setFloatable(false);
		bottom.add(Box.createHorizontalGlue());
		bottom.add(new RefreshAction3(this));
		content.add(bottom, BorderLayout.SOUTH);
		WindowLayout.prepare(frame);
		WindowLayout.center(frame);
		WindowStack.show(session, frame);
	}

	/** Writes the list's order back to the project, unless it may not be changed, and closes. */
	private void save() {
		if (!open) {
			return;
		}
		open = false;
		// An unchanged or disallowed list is not written, but the callback and the close still
		// follow.
		if (modified && DocumentViewer.isAllowed(session)) {
			List<LabeledItem> items = new ArrayList<LabeledItem>();
			for (int i = 0; i < listModel.size(); i++) {
				items.add(listModel.get(i));
			}
			session.getLogger().setAll(items);
			session.markDirty();
		}
		if (listener != null) {
			// 0 tells the callback the list was saved; cancel passes 1.
			listener.accept(0);
		}
		WindowStack.closeTop(session);
	}

	private void cancel() {
		if (!open) {
			return;
		}
		open = false;
		if (listener != null) {
			listener.accept(1);
		}
		WindowStack.closeTop(session);
	}

	static boolean isEnabled(ItemListWindow window) {
		return window.open;
	}

	static JList<LabeledItem> getList(ItemListWindow window) {
		return window.list;
	}

	static DefaultListModel<LabeledItem> getListModel(ItemListWindow window) {
		return window.listModel;
	}

	static Action getToolbarAction(ItemListWindow window) {
		return window.toolbarAction;
	}

	static DocumentViewer getSession(ItemListWindow window) {
		return window.session;
	}

	static void markModified(ItemListWindow window) {
		window.modified = true;
	}

	static boolean isModified(ItemListWindow window) {
		return window.modified;
	}

	static void cancelEdit(ItemListWindow window) {
		window.cancel();
	}

	static void saveAndClose(ItemListWindow window) {
		window.save();
	}

	static String getTitle(ItemListWindow window) {
		return window.title;
	}

	static JFrame getFrame(ItemListWindow window) {
		return window.frame;
	}
}
