package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that synchronises the selection of its {@link SelectionDialog}
 * unless a modified dialog's prompt says otherwise.
 */
class CommandAction extends AbstractAction
{

	// ── Collaboration ──
	/**
	 * Owning dialog — used to read {@link SelectionDialog#isModifiedOf modified}
	 * and the frame and title for the prompt, and to write back via
	 * {@link SelectionDialog#syncSelectionOf}.
	 */
	final SelectionDialog owner;

	// ── Configuration ──

	/**
	 * Localization key for the action label, decoded once at class load.
	 */
	private static final String label;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 26;
					break;
			}
			chars[index] = (char) (chars[index] ^ (41 ^ mask));
			index++;
		} while (index < chars.length);
		label = new String(chars).intern();
	}

    /**
	 * @param table the SelectionDialog this action commits
	 */
    CommandAction(SelectionDialog table)
	{
		super();
        this.owner = table;
        Strings.bind(this, label);
	}

	// ── Workflow ──
	/**
	 * Synchronises the selection; when the dialog is modified a prompt is shown
	 * first and a positive answer skips the synchronisation.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (SelectionDialog.isModifiedOf(this.owner) && MessageDialogs.askYesNo(SelectionDialog.getFrame(this.owner), SelectionDialog.getTitle(this.owner))) {
			return;
		}
		SelectionDialog.syncSelectionOf(this.owner);
	}
}
