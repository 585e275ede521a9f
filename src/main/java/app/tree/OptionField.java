/*
 * Editing starts only on a double click or on an event that is not a mouse event. The editor loads
 * the cell's value into its field as text, and the field's text is the value it hands back. On
 * each start it raises a select-all flag, which the static accessors let the field it was built
 * with read and clear.
 */
package app.tree;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** Text cell editor whose field selects all of its text when it gains the focus after editing starts. */
class OptionField extends AbstractCellEditor implements TableCellEditor {

    private final SelectAllOnFocusField field = new SelectAllOnFocusField(this);

    private boolean selectAllPending;

    OptionField(DocumentViewer viewer) {
        // The field's action event, such as Enter in a text field, ends editing and commits the
        // text.
        field.addActionListener(e -> stopCellEditing());
    }

    static boolean isSelectAllPending(OptionField editor) {
        return editor.selectAllPending;
    }

    static void setSelectAllPending(OptionField editor, boolean pending) {
        editor.selectAllPending = pending;
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        // A click count of 2 or more starts editing, and keyboard or programmatic starts always
        // do.
        return !(event instanceof MouseEvent) || ((MouseEvent) event).getClickCount() >= 2;
    }

    @Override
    public Object getCellEditorValue() {
        return field.getText();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null value shows as empty text.
        field.setText(value == null ? "" : value.toString());
        // Raised on every start, so each new edit selects the text again.
        selectAllPending = true;
        return field;
    }
}
