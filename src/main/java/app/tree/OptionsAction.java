package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Entry of the topic window that opens the topic's configuration window. */
class OptionsAction extends AbstractAction {
    final ContentParent window;

    OptionsAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Options");
    }

    /** In the page view: writes the project's summary report. */
    OptionsAction(MainFrame4 frame) {
        // No topic window here; actionPerformed runs the job instead.
        this.window = null;
        Strings.localize(this, "Summary report");
        this.job = () -> {
            JFrame f = MainFrame4.getFrame(frame);
            // The wait cursor shows while the report is written.
            WindowUtil.showWaitCursor(f);
            try {
                new SummaryReportExporter(MainFrame4.getSession(frame), f.getGraphicsConfiguration());
            } catch (Exception ex) {
                DebugLog.passThrough(ex);
            }
            WindowUtil.restoreCursor(f);
        };
    }

    /** What the action does in a window other than the topic window. */
    private Runnable job;

    @Override
    public void actionPerformed(ActionEvent e) {
        // The job is set only by the page-view constructor, where window is null.
        if (job != null) {
            job.run();
            return;
        }
        new ConfigWindow(ContentParent.getDocument(window), ContentParent.getElement(window), null,
                ContentParent.getTitle(window), ContentParent.getFrame(window).getGraphicsConfiguration());
    }
}
