/*
 * Background loop that marks the window running and refreshes it about once a second until the
 * running flag is cleared, then disposes its frame.
 */
package app.tree;

class RefreshTask implements Runnable {
    final StatusWindow owner;

    RefreshTask(StatusWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With a zero limit only one refresh happens: an interrupt breaks out to dispose the
        // frame, while a full sleep returns without disposing it.
        int limit = BasePanel.getLimit();
        StatusWindow.setRunning(owner, true);
        // Redraws once per second while the window is running
        while (StatusWindow.isRunning(owner)) {
            StatusWindow.refreshWindow(owner);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                if (limit == 0) {
                    break;
                }
                continue;
            }
            if (limit == 0) {
                return;
            }
        }
        StatusWindow.getFrame(owner).dispose();
    }
}
