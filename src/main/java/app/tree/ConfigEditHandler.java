/*
 * On click, opens a SelectionDialog3 on the owner's journal and current from-date, parented to the
 * frame looked up for the stored graphics configuration. A confirmed choice becomes the new
 * from-date, and the held from-date is then shown in the owner's from-field.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

class ConfigEditHandler extends MouseAdapter
{
    final DiaryEditorWindow owner;
    final GraphicsConfiguration config;

    ConfigEditHandler(DiaryEditorWindow diaryEditorWindow,
        GraphicsConfiguration graphicsConfiguration)
    {
        owner = diaryEditorWindow;
        config = graphicsConfiguration;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        JFrame frame = Strings.frameOf(config);

        SelectionDialog3 selectionDialog = new SelectionDialog3(DiaryEditorWindow.getJournal(owner),
            DiaryEditorWindow.getFromDate(owner), frame);

        if (selectionDialog.isConfirmed())
        {
            DiaryEditorWindow.setFromDate(owner, selectionDialog.getModel());
        }

        // This runs whether or not the dialog was confirmed, so the field is resynced to the held
        // date; a null date leaves the text as it was.
        if (DiaryEditorWindow.getFromDate(owner) != null)
        {
            DiaryEditorWindow.getFromField(owner).setText(DiaryEditorWindow.getFromDate(owner).toString());
        }
    }
}
