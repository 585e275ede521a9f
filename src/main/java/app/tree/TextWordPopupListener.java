/*
 * Shows a popup with a copy action when the third mouse button is pressed over a text component,
 * and records every press point for that action. wordAt finds the word around an offset by
 * scanning both ways to the nearest separator. Separators are whitespace, double quotes, commas
 * and the brackets ( ) [ ] { } < >. The static accessors give the action the component, the last
 * point and the word lookup.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Listener für Rechtsklick in JTextComponent über ein Wort.
 */
public class TextWordPopupListener extends MouseAdapter {

    private final JTextComponent textComponent;
    private final boolean editable;
    private final JPopupMenu popupMenu;
    private Point lastPoint;

    public TextWordPopupListener(JTextComponent textComponent, boolean editable) {
        this.textComponent = textComponent;
        this.editable = editable;

        popupMenu = new JPopupMenu();
        popupMenu.add(new CopySelectedTextAction(this));
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Stored for every button before the popup check, so it holds the press that opened the
        // menu.
        lastPoint = e.getPoint();
        if (e.getButton() == MouseEvent.BUTTON3) {
        	popupMenu.show(textComponent, e.getX(), e.getY());
        }
    }

    private String wordAt(JTextComponent editor, int pos) {
        String text = editor.getText();

        if (text == null || text.length() == 0) {
            return null;
        }

        // Example: in "a foo(b)" with pos 3, wordStart stops at the space at 1 and returns 2, and
        // wordEnd stops at '(' at 5, which gives "foo".
        int start = wordStart(text, pos);
        int end = wordEnd(text, pos);
        // If pos is on a separator, start exceeds end: for the '(' at 5 above, start is 6 and end
        // is 5, so null is returned.
        if (start >= end) {
            return null;
        }

        return text.substring(start, end);
    }

    private int wordStart(String content, int index) {
        while (index >= 0) {
            if (!isWordChar(content.charAt(index))) {
                return index + 1;
            }
        	index--;
        }
        return 0;
    }

    private int wordEnd(String content, int index) {
        while (index < content.length()) {
            if (!isWordChar(content.charAt(index))) {
                return index;
            }
            index++;
        }
        return content.length();
    }

    private boolean isWordChar(char charAt) {
        return !Character.isWhitespace(charAt) && charAt != '"' && charAt != ',' && charAt != '(' && charAt != ')'
                && charAt != '[' && charAt != ']' && charAt != '{' && charAt != '}' && charAt != '<' && charAt != '>';
    }

    static JTextComponent getComponent(TextWordPopupListener listener) {
        return listener.textComponent;
    }

    static Point getLastPoint(TextWordPopupListener listener) {
        return listener.lastPoint;
    }

    static String wordAtFrom(TextWordPopupListener listener, JTextComponent editor, int pos) {
        return listener.wordAt(editor, pos);
    }

}
