package app.tree;

import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * Builds the topic window's menu of the project's sections: checking one shows its scores beside
 * the current section's, unchecking takes them away again. The menu goes into the window's menu
 * bar when the project has sections.
 */
class ExportMenuBuilder {
	private final JFrame frame;
	private final Topic topic;
	private final JMenu menu;
	private final Consumer<Section> onAdd;
	private final Consumer<Section> onRemove;

	ExportMenuBuilder(JFrame frame, Topic topic, JMenu menu, Consumer<Section> onAdd, Consumer<Section> onRemove) {
		this.frame = frame;
		this.topic = topic;
		this.menu = menu;
		this.onAdd = onAdd;
		this.onRemove = onRemove;
	}

	void build() {
		for (Section section : topic.getOwner().getSearch().getSections()) {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(section.getName());
			// Runs on both check and uncheck, so each section is added or removed as its box
			// changes.
			item.addItemListener(e -> {
				if (item.isSelected())
					onAdd.accept(section);
				else
					onRemove.accept(section);
			});
			menu.add(item);
		}
		// With no sections, or no menu bar, the menu is left out so no empty menu shows.
		if (menu.getItemCount() > 0 && frame.getJMenuBar() != null)
			frame.getJMenuBar().add(menu);
	}
}
