package app.tree;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

/** The entry list window's button that adds a new series, after asking for its title and note. */
class NewItemAction extends AbstractAction {

	private final EntryListFrame frame;

	NewItemAction(EntryListFrame frame) {
		super(Strings.lookup("New"));
		this.frame = frame;
		setEnabled(!EntryListFrame.isReadOnly(frame));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SeriesItem item = new SeriesItem(EntryListFrame.getOwner(frame));
		// Starts from the first pair label, numbered clear of the existing titles.
		item.setLabel(freeTitle(EntryListFrame.getPairLabels()[0], EntryListFrame.collectNamesFor(frame)));
		new EntryEditDialog(EntryListFrame.getOwner(frame), EntryListFrame.collectNamesFor(frame), item, result -> {
			// Result 0 adds the series. Any other result drops it.
			if (result == 0)
				EntryListFrame.addEntry(frame, item);
		}, EntryListFrame.getFrame(frame), EntryListFrame.getFolderName(frame));
	}

	/** The title itself when no series has it, else the title with the first free number. */
	static String freeTitle(String title, Collection<?> titles) {
		if (!titles.contains(title))
			return title;
		// Numbers start at 2 after a space: with Series and Series 2 taken, the result is Series
		// 3.
		int n = 2;
		while (titles.contains(title + " " + n))
			n++;
		return title + " " + n;
	}
}
