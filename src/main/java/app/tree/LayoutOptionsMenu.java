package app.tree;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The menu of a graph dialog showing a {@link GraphPanel}: one entry per mind map node of the
 * graph shown; picking one selects that node in the graph.
 */
class LayoutOptionsMenu {

	private final JDialog dialog;
	private final DocumentViewer context;
	private final GraphPanel panel;

	LayoutOptionsMenu(JDialog dialog, DocumentViewer context, GraphPanel panel) {
		this.dialog = dialog;
		this.context = context;
		this.panel = panel;
	}

	/** The menu of the graph's nodes as they are now. */
	JPopupMenu createMenu() {
		// The dialog's title heads the menu and is read on each call.
		JPopupMenu menu = new JPopupMenu(dialog.getTitle());
		Graph graph = GraphPanel.modelOf(panel);
		// No graph yet: an empty menu, not null.
		if (graph == null)
			return menu;
		for (GraphNode node : graph.getNodes()) {
			Object payload = node.getPayload();
			// Only mind map nodes the viewer's registry knows get an entry; other payloads are
			// skipped.
			if (!(payload instanceof MindMapNode) || !context.getRegistry().isRegistered((MindMapNode) payload))
				continue;
			JMenuItem item = new JMenuItem(node.toString());
			item.addActionListener(e -> panel.select(payload));
			menu.add(item);
		}
		return menu;
	}

	JPopupMenu getMenu() {
		// Builds a new menu on every call, so it follows the graph's current nodes.
		return createMenu();
	}
}
