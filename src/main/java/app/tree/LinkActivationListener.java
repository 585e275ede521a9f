/*
 * Reacts to hyperlink activation in a CommentPanel's text area. The link description names a cell
 * by index, and that cell is edited in a modal dialog. On OK, the cell's new text is stored and
 * the panel's text is re-rendered.
 */
package app.tree;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens an editor for the activated cell link and writes the edited value back.
 */
class LinkActivationListener implements HyperlinkListener {

    final CommentPanel owner;

    private LinkActivationListener (CommentPanel owner) {
        this.owner = owner;
    }

    /**
     * The marker argument is ignored; it only selects this constructor.
     */
    LinkActivationListener(CommentPanel owner, SyntheticMarker marker) {
        this(owner);
    }

    /**
     *
     * Пользователь выбрал гиперсекцию - в нашем случае нужно изменить значение таблицы.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        try {
            // A non-numeric description throws NumberFormatException here, and the catch below
            // logs it so that nothing changes.
            int index = Integer.parseInt(e.getDescription());
            var cellEntry = owner.getCells().get(index);
            // The caret position is read before setText replaces the text and is put back
            // afterwards.
            var caretPositionBeforeEdit = owner.getTextArea().getCaretPosition();
            var userInput = new CommentEditor(owner, cellEntry);
            var modalDialog = new BorderedDialog(owner.getContext().getName2(),
                new JScrollPane(userInput), Strings.describe(e));
            if (modalDialog.showModal() == JOptionPane.OK_OPTION) {
                cellEntry.setText(userInput.getText());
                owner.getTextArea().setText(owner.getEditedText());
                owner.getTextArea().setCaretPosition(caretPositionBeforeEdit);
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

}
