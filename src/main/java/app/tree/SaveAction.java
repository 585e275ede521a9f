package app.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Saves the work of the window it sits in: the project, the entry or the
 * edits of the window, or the window's contents to a file the user picks.
 */
public class SaveAction extends AbstractAction {

	/** A window with this action; it saves as it sees fit. */
	public interface Owner {
		void saveByAction(ActionEvent e);
	}

	private final Owner owner;

	public SaveAction(Owner owner) {
		super("Save");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// What is saved, and how, is left wholly to the owner.
		owner.saveByAction(e);
	}

	/** Asks for a file and lets the writer fill it; a failure is shown to the user. */
	static void writeTo(Component parent, Consumer<PrintWriter> writer) {
		// The chooser opens in the default directory.
		JFileChooser chooser = new JFileChooser(Strings.defaultDirectory());
		// Cancelling or closing the dialog writes nothing.
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		// Text goes out as UTF-8; an existing file is replaced without asking.
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
			writer.accept(out);
		}
		catch (IOException ex) {
			// A PrintWriter does not throw while writing, so mostly a failure to open the file
			// lands here.
			MessageDialogs.showError(file.getName(), ex);
		}
	}
}
