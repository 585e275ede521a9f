package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the topic window that opens its panels to the level given (1 for the topic's first rows). */
class LevelAction extends AbstractAction {

    private final Runnable job;

    LevelAction(ContentParent owner, int level) {
        super(Strings.lookup("Level") + " " + level);
        // Shown levels are 1-based, the zoom level 0-based: "Level 1" sets 0.
        this.job = () -> ContentParent.setZoomLevel(owner, level - 1);
    }

    /** In the page view: opens the current page's tree to the level given. */
    LevelAction(MainFrame4 owner, int level) {
        super(Strings.lookup("Level") + " " + level);
        // Same shift by one; the page is looked up when the entry is picked.
        this.job = () -> MainFrame4.callGetCurrentPage(owner).setMode(level - 1);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
