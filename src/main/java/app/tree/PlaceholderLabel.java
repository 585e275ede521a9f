/*
 * Shows placeholder text over a text component while the component is empty, by adding itself as
 * the component's child in a BorderLayout and listening to the component's focus and document.
 * Each focus change and each document insert or removal reruns updateVisibility. That method hides
 * the label once the document has text, and otherwise decides by PlaceholderMode and focus. The
 * label copies the component's font, color and insets so it lines up with typed text, and its
 * foreground is then made half-transparent.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class PlaceholderLabel extends JLabel implements FocusListener, DocumentListener {
    private JTextComponent textComponent;
    private Document document;
    private PlaceholderMode mode;
    /**
     * Together with focusLossCount, this hides the placeholder once the component has lost focus
     * at least once.
     */
    private boolean suppressed;
    private int focusLossCount;

    public PlaceholderLabel(String placeholder, JTextComponent textComponent) {
        this(placeholder, textComponent, PlaceholderMode.ALWAYS);
    }

    public PlaceholderLabel(String placeholder, JTextComponent textComponent, PlaceholderMode mode) {
        this.textComponent = textComponent;
        // The mode must be set before updateVisibility runs at the end of the constructor, because
        // that method reads it.
        this.setMode(mode);
        this.document = textComponent.getDocument();
        this.setText(placeholder);
        this.setFont(textComponent.getFont());
        this.setForeground(textComponent.getForeground());
        this.setBorder(new EmptyBorder(textComponent.getInsets()));
        // 10 is SwingConstants.LEADING, so the text starts where typed text would.
        this.setHorizontalAlignment(10);
        textComponent.addFocusListener(this);
        this.document.addDocumentListener(this);
        // The BorderLayout lets the added label fill the component's area.
        textComponent.setLayout(new BorderLayout());
        textComponent.add(this);
        this.updateVisibility();
        // This runs after setForeground so the alpha applies to the copied color; 0.5 gives an
        // alpha of 127.
        this.setAlphaFraction(0.5F);
    }

    public void setAlphaFraction(float alpha) {
        this.setAlpha((int) (alpha * 255.0F));
    }

    public void setAlpha(int alpha) {
        // The value is clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
        int alphaInt = alpha > 255 ? 255 : Math.max(alpha, 0);
        Color c = this.getForeground();
        // Only the alpha changes; the red, green and blue of the current foreground are kept.
        super.setForeground(new Color(c.getRed(), c.getGreen(), c.getBlue(), alphaInt));
    }

    public void setMode(PlaceholderMode mode) {
        this.mode = mode;
    }

    private void updateVisibility() {
        int displayMode = MessageDialogs.getDisplayMode();
        // Any text hides the placeholder, whatever the mode or focus.
        if (this.document.getLength() > 0) {
            this.setVisible(false);
        } else if (this.suppressed && this.focusLossCount > 0) {
            this.setVisible(false);
        } else if (this.textComponent.hasFocus()) {
            if (this.mode == PlaceholderMode.ALWAYS || this.mode == PlaceholderMode.FOCUS_GAINED) {
                this.setVisible(true);
                if (displayMode != 0) {
                    return;
                }
            }

            this.setVisible(false);
            if (displayMode != 0) {
                return;
            }

            if (this.mode == PlaceholderMode.ALWAYS || this.mode == PlaceholderMode.FOCUS_LOST) {
                this.setVisible(true);
                if (displayMode != 0) {
                    return;
                }
            }
        } else if (this.mode == PlaceholderMode.ALWAYS || this.mode == PlaceholderMode.FOCUS_LOST) {
            this.setVisible(true);
            if (displayMode != 0) {
                return;
            }
        }

        this.setVisible(false);
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        this.updateVisibility();
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
        // The count rises before the update so that the suppressed check already sees this loss.
        ++this.focusLossCount;
        this.updateVisibility();
    }

    @Override
    public void insertUpdate(DocumentEvent documentEvent) {
        this.updateVisibility();
    }

    @Override
    public void removeUpdate(DocumentEvent documentEvent) {
        this.updateVisibility();
    }

    /**
     * Attribute changes do not change the document length, so visibility does not need updating.
     */
    @Override
    public void changedUpdate(DocumentEvent documentEvent) {
    }
}
