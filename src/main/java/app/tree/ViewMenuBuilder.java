package app.tree;

import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * Adds the view option of a window (highlighting, wrapping, filtering) to one
 * of its menus as a check box item; each change is handed to the window.
 */
public class ViewMenuBuilder {

	private final Consumer<Boolean> onChange;

	private final JCheckBoxMenuItem item;

	/**
	 * @param viewer the document the window shows
	 * @param topic the topic the option applies to, or null for the whole document
	 * @param onChange told the option's new state
	 */
	public ViewMenuBuilder(DocumentViewer viewer, Topic topic, Consumer<Boolean> onChange) {
		this.onChange = onChange;
		// The caption is the topic's title, or the document's text form when no topic is given.
		this.item = new JCheckBoxMenuItem(topic == null ? viewer.toString() : topic.getTitle());
		// Swing fires this only when the selection actually changes. A setSelected in attach
		// therefore reaches onChange only if it flips the state.
		this.item.addItemListener(e -> this.onChange.accept(Boolean.valueOf(item.isSelected())));
	}

	/** Adds the option to the menu, checked or not. */
	public void attach(JMenu menu, boolean selected) {
		item.setSelected(selected);
		menu.add(item);
	}

	/**
	 * attachTo and populate do exactly what attach does.
	 */
	public void attachTo(JMenu menu, boolean selected) {
		attach(menu, selected);
	}

	public void populate(JMenu menu, boolean selected) {
		attach(menu, selected);
	}

	/** Tells the listener the option's state again, as the window shows its view anew. */
	public void refresh() {
		// The state is sent even when it is unchanged, which the item listener never does.
		onChange.accept(Boolean.valueOf(item.isSelected()));
	}
}
