/*
 * Keeps a PasswordPrompt's hint label in step with what has been typed into its primary and
 * secondary fields. On each typed key it computes a level from which of the two fields are empty.
 * It replaces the label text only when that level differs from the prompt's stored level, and then
 * stores the new level back in the prompt.
 */
package app.tree;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class PasswordKeyListener implements KeyListener {
    final PasswordPrompt prompt;
    
    private PasswordKeyListener(final PasswordPrompt prompt) {
        this.prompt = prompt;
    }
    
    @Override
    public void keyTyped(final KeyEvent event) {
        final String[] strings = TextSource.getStrings();
        final char[] pwd1 = PasswordPrompt.getPrimaryField(prompt).getPassword();
        int level;
        // When TextSource.getStrings() returns null, the levels are: both fields empty gives 0,
        // primary empty with secondary filled gives 2, primary filled with secondary empty gives
        // 10, and both filled gives 12.
        computeLevel: {
            if (pwd1.length == 0) {
                if (PasswordPrompt.getSecondaryField(prompt).getPassword().length == 0) {
                    level = 0;
                    if (strings == null) {
                        break computeLevel;
                    }
                }
                level = 2;
                if (strings == null) {
                    break computeLevel;
                }
            }
            if (PasswordPrompt.getSecondaryField(prompt).getPassword().length == 0) {
                level = 10;
                if (strings != null) {
                    level = 12;
                }
            }
            else {
                level = 12;
            }
        }
        // Comparing with the stored level avoids resetting the label text when the state has not
        // changed.
        if (level != PasswordPrompt.getLevel(prompt)) {
            if (level == 0) {
                PasswordPrompt.getHintLabel(prompt).setText(PasswordPrompt.getEmptyHint());
            }
            if (level == 2) {
                PasswordPrompt.getHintLabel(prompt).setText(PasswordPrompt.getPartialHint());
            }
            if (level == 10) {
                PasswordPrompt.getHintLabel(prompt).setText(PasswordPrompt.getFullHint());
            }
            if (level == 12) {
                PasswordPrompt.getHintLabel(prompt).setText(PasswordPrompt.getMatchHint());
            }
        }
        PasswordPrompt.setLevel(prompt, level);
    }
    
    @Override
    public void keyPressed(final KeyEvent event) {
    }
    
    @Override
    public void keyReleased(final KeyEvent event) {
    }
    
    /**
     * The one-argument constructor is private, so other classes must use this one. Its second
     * argument is ignored.
     */
    PasswordKeyListener(final PasswordPrompt passwordPrompt, final AccessTag4 object) {
        this(passwordPrompt);
    }
}
