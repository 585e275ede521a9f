/*
 * Shows a modal Swing dialog asking for two passwords, each entered twice, and returns them as a
 * PasswordKeyExchange. The constructor lays out four password fields and a hint label. A
 * PasswordKeyListener on the primary and secondary fields updates the hint through the
 * package-private static accessors. The labels and hints come from a string table decoded in the
 * static initializer and passed through Strings.localize. askPasswords shows the dialog again
 * until each pair of entries matches.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordPrompt {
	private final JPasswordField primaryField  = new JPasswordField(40);
	private final JPasswordField primaryConfirm = new JPasswordField(40);
	private final JPasswordField secondaryField = new JPasswordField(40);
	private final JPasswordField secondaryConfirm = new JPasswordField(40);
	/**
	 * Instances exist only after the static block has set emptyHint, so the label starts with the
	 * empty-state hint.
	 */
	private final JLabel hintLabel = new JLabel( emptyHint );
	/**
	 * Starts at 0, the level whose hint the label shows at first, so the listener changes the text
	 * only once the fields' state differs.
	 */
	private int level = 0;
	private final String title;
	private final JPanel panel;
	private final Component parent;
	private static String emptyHint;
	private static String fullHint;
	private static String partialHint;
	private static String matchHint;

	private final static int[] decoded_ints = { 5, 118, 60, 91, 28, 84, 95 };
	private final static String[] encodedStrings;

    static
    {
        // The table must be decoded before the hint fields read from it. The indices used here and
        // in buildPanel refer to its 13 slots.
        String[] strings = decodeStrings();
        encodedStrings = strings;
        emptyHint = Strings.localize(strings[10]);
        fullHint = Strings.localize(strings[3]);
        partialHint = Strings.localize(strings[8]);
        matchHint = Strings.localize(strings[6]);
    }
	
	public PasswordPrompt(String title, GraphicsConfiguration configuration) {
		this.title = title;
		parent = Strings.parentFor( configuration );
		panel = buildPanel();
	}

	private JPanel buildPanel() {
		// One listener serves both the primary and the secondary field. The confirmation fields
		// have none, so the hint reflects only the first entry of each pair.
		PasswordKeyListener keyListener = new PasswordKeyListener( this, null );
		primaryField.addKeyListener( keyListener );
		secondaryField.addKeyListener( keyListener );
		// Components are added in this order: a heading, the two rows of the primary pair, a
		// heading, the two rows of the secondary pair, then the hint label.
		JPanel panel = new JPanel( new FixedGridLayout( 4, 2 ) );
		panel.add( new JLabel( Strings.localize( encodedStrings[12] ) ) );
		BaseDialog dialog = new BaseDialog();
		dialog.addRow( Strings.localize( encodedStrings[7] ) + encodedStrings[4], primaryField );
		dialog.addRow( Strings.localize( encodedStrings[9] ) + encodedStrings[2], primaryConfirm );
		panel.add( dialog );
		panel.add( new JLabel( Strings.localize( encodedStrings[0] ) ) );
		BaseDialog dialog2 = new BaseDialog();
		dialog2.addRow( Strings.localize( encodedStrings[11] ) + encodedStrings[2], secondaryField );
		dialog2.addRow( Strings.localize( encodedStrings[1] ) + encodedStrings[2], secondaryConfirm );
		panel.add( dialog2 );
		panel.add( hintLabel );
		return panel;
	}

	public PasswordKeyExchange askPasswords( PasswordKeyExchange previous )
			throws CommandException {
		final String[] strings = TextSource.getStrings();
		try {
			// A non-anonymous previous exchange pre-fills both entries of each pair, so accepting
			// the dialog unchanged returns the same passwords.
			if ((!previous.isAnonymous())) {
				primaryField.setText( previous.getLocalPassword() );
				primaryConfirm.setText( previous.getLocalPassword() );
				secondaryField.setText( previous.getRemotePassword() );
				secondaryConfirm.setText( previous.getRemotePassword() );
			}
			MessageDialogs.applyUiDefaults();
			while ((true)) {
				int selection = JOptionPane.showConfirmDialog( parent, panel,
						Strings.localize( encodedStrings[5] ) + " " + title, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, AppEdition.getIcon() );
				// When TextSource.getStrings() returns null, Cancel or closing the dialog throws
				// CommandException to the caller.
				if (selection != JOptionPane.OK_OPTION) {
					if (strings != null) {
						continue;
					}
					throw new CommandException();
				}
				// ask again until both pairs of entries match
				if (!Arrays.equals( primaryField.getPassword(), primaryConfirm.getPassword() )) {
					continue;
				}
				if (!Arrays.equals( secondaryField.getPassword(), secondaryConfirm.getPassword() )) {
					continue;
				}
				// JPasswordField.getPassword returns a fresh array on each call, so the exchange
				// does not hold the fields' own buffers.
				return new PasswordKeyExchange( primaryField.getPassword(),
						secondaryField.getPassword() );
			}
		}
		catch (CommandException ex) {
			throw passThrough( ex );
		}
	}

	/**
	 * Splits a packed constant into segments and decodes each one. The first segment's length is
	 * the initial partLength, and each later segment is preceded by a char giving its length.
	 * Example with partLength 13: position goes from -1 to 0, chars 0..12 are decoded, position
	 * moves to 13, the length is read there, and the next segment starts at 14. When the first
	 * block runs out, a second block with its own key fills the remaining slots.
	 */
	private static String[] decodeStrings() {
		String[] params = new String[13];
		int index = 0;
		String stringContent = "";
		int contentLength = stringContent.length();
		char partLength = 13;
		int position = -1;
		int key = 57;

		while (true) {
			position++;
			params[index++] = decodeString( stringContent.substring( position, position + partLength ), key );
			if ((position += partLength) < contentLength) {
				partLength = stringContent.charAt( position );
				continue;
			}
			// Key 35 shows that the second block has just been read, so the loop ends after two
			// blocks.
			if (key == 35) {
				return params;
			}
			// the second block is decoded with another key
			stringContent = "";
			contentLength = stringContent.length();
			partLength = 18;
			position = -1;
			key = 35;
		}
	}

	/**
	 * Each char is XORed with key ^ decoded_ints[i % 7], so the mask repeats every seven
	 * characters. Applying the same mask again restores the input.
	 */
	private static String decodeString(String encoded, int key) {
		char[] decoded = encoded.toCharArray();
		int i = 0;
		do {
			decoded[i] ^= key ^ decoded_ints[i % 7];
			i++;
		} while (i < decoded.length);
		return new String( decoded ).intern();
	}

	/**
	 * These static accessors let PasswordKeyListener, a separate class, reach this prompt's
	 * private state.
	 */
	static JPasswordField getPrimaryField( PasswordPrompt prompt ) {
		return prompt.primaryField;
	}

	static JPasswordField getSecondaryField( PasswordPrompt prompt ) {
		return prompt.secondaryField;
	}

	static int getLevel( PasswordPrompt prompt ) {
		return prompt.level;
	}

	static String getEmptyHint() {
		return emptyHint;
	}

	static JLabel getHintLabel( PasswordPrompt prompt ) {
		return prompt.hintLabel;
	}

	static String getPartialHint() {
		return partialHint;
	}

	static String getFullHint() {
		return fullHint;
	}

	static String getMatchHint() {
		return matchHint;
	}

	/**
	 * Returns the level it stored.
	 */
	static int setLevel( PasswordPrompt prompt, int level ) {
		prompt.level = level;
		return level;
	}

	private static CommandException passThrough( CommandException ex ) {
		return ex;
	}

}
