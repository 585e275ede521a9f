package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Fills a window's tree menu: entries that close the tree down to a level, one that closes the
 * rows of the items outside a binding the user picks, and one that binds the open rows' items.
 */
public class FilterMenuBuilder {
	/** The deepest level the menu offers to close the tree down to. */
	static final int LEVELS = 4;

	private final JFrame frame;
	private final DocumentViewer project;
	private final JMenu menu;
	private final Consumer<Integer> collapse;
	private final Consumer<BindingModel> filter;
	private final Consumer<BindingModel> bindRows;

	public FilterMenuBuilder(JFrame frame, DocumentViewer project, JMenu menu, Consumer<Integer> collapse,
			Consumer<BindingModel> filter, Consumer<BindingModel> bindRows) {
		this.frame = frame;
		this.project = project;
		this.menu = menu;
		this.collapse = collapse;
		this.filter = filter;
		this.bindRows = bindRows;
	}

	public void build() {
		for (int level = 1; level <= LEVELS; level++) {
			// The loop variable changes each pass and cannot be captured, so each entry keeps its
			// own copy of its level.
			final Integer shown = level;
			JMenuItem item = new JMenuItem(Strings.lookup("Level") + " " + level);
			item.addActionListener(e -> collapse.accept(shown));
			menu.add(item);
		}
		menu.addSeparator();
		JMenuItem show = new JMenuItem(Strings.lookup("Show binding"));
		show.addActionListener(e -> withBinding(filter));
		menu.add(show);
		JMenuItem bind = new JMenuItem(Strings.lookup("Bind open rows"));
		bind.addActionListener(e -> withBinding(bindRows));
		menu.add(bind);
	}

	/** Asks which of the project's bindings to use and hands it on; nothing when there is none. */
	private void withBinding(Consumer<BindingModel> target) {
		// The bindings are copied into a list so a chosen name can be matched back to its binding
		// by index.
		List<BindingModel> bindings = new ArrayList<>(project.getNetwork().getEntries());
		if (bindings.isEmpty()) {
			JOptionPane.showMessageDialog(frame, Strings.lookup("No bindings"));
			return;
		}
		String[] names = new String[bindings.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = bindings.get(i).getName();
		}
		// The message is null and the dialog starts on the first name. Cancel returns null, which
		// matches no name, so nothing is handed on.
		Object chosen = JOptionPane.showInputDialog(frame, null, Strings.lookup("Bindings"),
				JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
		// Matching is by name. If two bindings share a name, each of them is handed to the target.
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(chosen)) {
				target.accept(bindings.get(i));
			}
		}
	}
}
