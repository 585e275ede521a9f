/*
 * Averages grade levels: add maps L0 to L5 onto 0 to 5, adds that to a running total and counts
 * the entry, and average truncates total divided by count back to a level. Scores outside L0 to L5
 * are never counted; a not-applicable one only sets a flag, so an averager with no counted entries
 * reports NA instead of null. merge folds another averager in as a single entry holding that
 * averager's current average.
 */
package app.tree;

public class GradeAverager {
    private final DocumentViewer project;
    private int total;
    private int count;
    /**
     * Set only by a not-applicable score; average reads it only when count is zero.
     */
    private boolean hasNotApplicable = false;

    public GradeAverager(DocumentViewer project) {
        this.project = project;
    }

    public GradeAverager(DocumentViewer project, Score score) {
        this.project = project;
        this.add(score);
    }

    public void merge(GradeAverager averager) {
        if(averager != null) {
            // The other averager weighs as one entry however many scores it holds: merging one
            // that averages L4 over ten scores into one holding a single L2 gives total 6, count
            // 2, average L3.
            this.add(averager.average());
        }
    }

    public void add(Score score) {
        Strings[] guard = AbstractViewPanel.getBuffers();
        if(score == null) {
            return;
        }

        counted: {
            // L0 skips this block and still reaches the count below, so it counts as an entry that
            // adds 0 to the total.
            if(score != Score.L0) {
                if(score == Score.L1) {
                    this.total++;
                    if(guard == null) {
                        break counted;
                    }
                }

                if(score == Score.L2) {
                    this.total += 2;
                    if(guard == null) {
                        break counted;
                    }
                }

                if(score == Score.L3) {
                    this.total += 3;
                    if(guard == null) {
                        break counted;
                    }
                }

                if(score == Score.L4) {
                    this.total += 4;
                    if(guard == null) {
                        break counted;
                    }
                }

                if(score == Score.L5) {
                    this.total += 5;
                    if(guard == null) {
                        break counted;
                    }
                }

                if(score.isNotApplicable()) {
                    this.hasNotApplicable = true;
                    return;
                }

                return;
            }
        }

        ++this.count;
    }

    public Score average() {
        if(this.count == 0) {
            return this.hasNotApplicable?Score.NA:null;
        }

        switch(this.total / this.count) {
        case 0:
            return Score.L0;
        case 1:
            return Score.L1;
        case 2:
            return Score.L2;
        case 3:
            return Score.L3;
        case 4:
            return Score.L4;
        case 5:
            return Score.L5;
        default:
            return null;
        }
    }
}
