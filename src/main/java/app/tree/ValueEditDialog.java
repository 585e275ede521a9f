package app.tree;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntConsumer;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Lets the user choose the level a node holds for a column: none, or one of the scale's levels.
 * The dialog is modal; {@link #show} hands the button pressed to its callback when it closes.
 */
class ValueEditDialog {
	private final Component parent;
	private final MindMapNode item;
	private final Column column;
	private final Setting current;
	private final JComboBox<Object> levels = new JComboBox<>();
	private Setting value;

	ValueEditDialog(Component parent, MindMapNode item, Column column, Setting current) {
		this.parent = parent;
		this.item = item;
		this.column = column;
		// A null current counts as NONE, so later steps never check for null.
		this.current = current == null ? Setting.NONE : current;
		this.value = this.current;
		// Index 0 is the none entry, so scale level n sits at index n + 1.
		levels.addItem("-");
		for (int i = 0; i < ScaleTable.size(); i++) {
			levels.addItem(OptionRegistry.itemAt(i));
		}
		int level = this.current.getLevel();
		// A level outside the scale selects the none entry; level 2 selects index 3.
		levels.setSelectedIndex(level >= 0 && level < ScaleTable.size() ? level + 1 : 0);
	}

	/** Shows the dialog; the callback gets JOptionPane.OK_OPTION when the user accepts. */
	void show(IntConsumer callback) {
		int code = JOptionPane.showConfirmDialog(parent, levels, item + " / " + column,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (code == JOptionPane.OK_OPTION) {
			// The none entry gives -1, which settingAt turns into NONE. On cancel the starting
			// value stays.
			value = settingAt(levels.getSelectedIndex() - 1);
		}
		callback.accept(code);
	}

	/** The setting for a level of the scale, keeping the current amount and label; none below 0. */
	Setting settingAt(int level) {
		if (level < 0) {
			return Setting.NONE;
		}
		// The tags are copied into a new set, so the current setting's set is left as it was; the
		// chosen level's item is then added.
		Set<ClassNode2> tags = new HashSet<>(current.getTags());
		tags.add(OptionRegistry.itemAt(level));
		return new Setting(item.map, level, current.getAmount(), tags, current.getLabel());
	}

	/** The value chosen; the one the dialog started with until the user accepts another. */
	Setting getValue() {
		return value;
	}
}
