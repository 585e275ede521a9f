/*
 * A modal dialog with OK and Cancel buttons and a content area that callers can replace. buildUi
 * installs an outer panel as the real content pane and puts the button panel in it. It then sends
 * getContentPane and setContentPane to an inner container held in content, so callers fill the
 * inner area while the buttons stay in place. cancelled starts true and changes only through the
 * static setCancelled.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class ConfirmDialog extends JDialog {

	public boolean isCancelled() {
		return cancelled;
	}

	public ConfirmDialog() {
		super();
		buildUi();
	}

	public ConfirmDialog(Frame owner, String title) {
		super(owner, title);
		buildUi();
		// With no owner there is no parent window to centre on, so the dialog is centred on the
		// screen.
		if (owner == null)
			WindowLayout.centerOnScreen(this);
	}

	private void buildUi() {
		setModal(true);
		// Closing from the window frame does nothing by itself; window events go to the
		// WindowDisposeListener2 added at the end of buildUi.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Action actionOk = new DialogCloseAction(this, labels[0]);
		Action actionCancel = new CancelAction3(this, labels[2]);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		buttonPanel.add(new JButton(actionOk));
		buttonPanel.add(new JButton(actionCancel));
		panel.add(buttonPanel, labels[1]);
		// super.setContentPane is needed here because this class's own setContentPane adds to the
		// existing pane rather than replacing it.
		super.setContentPane(panel);
		// Order matters: this call adds the inner pane to the outer panel set just above, and from
		// then on getContentPane returns the inner pane.
		setContentPane(new JPanel(new BorderLayout()));
		addWindowListener(new WindowDisposeListener2(this));
	}

	protected boolean isCloseable() {
		return true;
	}

	public Container getContentPane() {
		return content;
	}

	public void setContentPane(Container contentPane) {
		content = contentPane;
		// The new container goes into the outer pane built in buildUi, next to the button panel,
		// and becomes what getContentPane returns.
		super.getContentPane().add(content, labels[3]);
	}

	private boolean cancelled = true;
	private Container content;

	private static final String[] labels;
	// Decodes the labels from two packed runs of length-prefixed chunks.
	static {
		// Four slots: labels[0] and labels[2] become the button captions, and labels[1] and
		// labels[3] become the layout constraints for the button panel and the content area.
		String[] tokens = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 2;
		int index = -1;
		int key = 98;
		boolean secondRun = false;
		while (true) {
			index++;
			String chunk = packed.substring(index, index + chunkLength);
			char[] buf = chunk.toCharArray();
			int pos = 0;
			do {
				int salt;
				switch (pos % 7) {
				case 0:
					salt = 106;
					break;
				case 1:
					salt = 1;
					break;
				case 2:
					salt = 37;
					break;
				case 3:
					salt = 14;
					break;
				case 4:
					salt = 94;
					break;
				case 5:
					salt = 63;
					break;
				default:
					salt = 96;
					break;
				}
				buf[pos] = (char) (buf[pos] ^ (key ^ salt));
				pos++;
			} while (pos < buf.length);
			tokens[count++] = new String(buf).intern();
			index += chunkLength;
			if (index < packedLength) {
				// The char right after each chunk gives the length of the next chunk; index points
				// at that length char, and the increment at the top of the loop steps past it.
				chunkLength = packed.charAt(index);
				continue;
			}
			if (secondRun)
				break;
			// When the first run is used up, the loop starts over on a second packed run with its
			// own first chunk length and key, and it stops when that run ends.
			packed = "";
			packedLength = "".length();
			chunkLength = 6;
			index = -1;
			key = 61;
			secondRun = true;
		}
		labels = tokens;
	}

	static boolean setCancelled(ConfirmDialog dialog, boolean value) {
		// Returns the value just assigned, so a caller can set and test the flag in one
		// expression.
		return dialog.cancelled = value;
	}

}
