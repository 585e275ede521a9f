package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * The entry list window's button that reads series from a text file the user picks: one per
 * line, the title, then after a tab the note. Lines without a title, and titles the list has
 * already, are left out.
 */
class ImportAction2 extends AbstractAction {

	private final EntryListFrame frame;

	ImportAction2(EntryListFrame frame) {
		super(Strings.lookup("Import"));
		this.frame = frame;
		// Decided once, when the button is made.
		setEnabled(!EntryListFrame.isReadOnly(frame));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		File file = ImportAction.choose(EntryListFrame.getFrame(frame));
		if (file == null)
			return;
		try {
			// The whole file is read before anything is added, so a read failure, or bytes that
			// are not UTF-8, adds nothing.
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			for (String[] pair : parse(lines, EntryListFrame.collectNamesFor(frame))) {
				SeriesItem item = new SeriesItem(EntryListFrame.getOwner(frame));
				item.setLabelAndDescription(pair[0], pair[1]);
				EntryListFrame.addEntry(frame, item);
			}
		} catch (IOException ex) {
			MessageDialogs.showError(file.getName(), ex);
		}
	}

	/** The title and note of each line to add, in the file's order. */
	static List<String[]> parse(List<String> lines, Collection<?> titles) {
		List<String[]> result = new ArrayList<String[]>();
		// Titles taken from this file, so a title repeated in the file is added once.
		List<String> seen = new ArrayList<String>();
		for (String line : lines) {
			int tab = line.indexOf('\t');
			// Only the first tab splits; later tabs stay in the note.
			String title = (tab < 0 ? line : line.substring(0, tab)).trim();
			// A title the list has, or one seen earlier in the file, is skipped with its note.
			if (title.isEmpty() || titles.contains(title) || seen.contains(title))
				continue;
			seen.add(title);
			// " Alpha \t first note " gives "Alpha" and "first note"; a line without a tab gets an
			// empty note.
			result.add(new String[] { title, tab < 0 ? "" : line.substring(tab + 1).trim() });
		}
		return result;
	}
}
