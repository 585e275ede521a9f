/*
 * Same flow as the from-date editor, but for the to-date: a click opens a ResultDialog on the
 * owner's journal and to-date, using the graphics configuration taken from the event. A confirmed
 * result is stored, and any non-null to-date is then copied into the to-field.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OptionClickHandler extends MouseAdapter
{
    final DiaryEditorWindow owner;

    OptionClickHandler(DiaryEditorWindow diaryEditorWindow)
    {
        owner = diaryEditorWindow;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        ResultDialog resultDialog = new ResultDialog(DiaryEditorWindow.getJournal(owner),
            DiaryEditorWindow.getToDate(owner), Strings.configurationFor(event));

        if (resultDialog.isConfirmed())
        {
            DiaryEditorWindow.setToDate(owner, resultDialog.getResult());
        }

        if (DiaryEditorWindow.getToDate(owner) != null)
        {
            DiaryEditorWindow.getToField(owner).setText(DiaryEditorWindow.getToDate(owner).toString());
        }
    }
}
