package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scores a rating spans and the value it stands for: the mean of their values, where a value
 * put for a level replaces that level's own share of full maturity.
 */
class ScoreTally {
    private final List<Score> scores = new ArrayList<>();
    private final Map<Integer, Double> values = new HashMap<>();

    void add(Score score) {
        // Null and the marks are not counted. VOID is counted, worth 0 unless a value is put for
        // it.
        if (score != null && score.isDefinite()) {
            scores.add(score);
        }
    }

    /** Gives the level with the code its own value. */
    void put(int scoreCode, double value) {
        // Keyed by code, so a later value for the same level replaces the earlier one.
        values.put(scoreCode, value);
    }

    /** The mean value of the levels, or -1 when the tally holds none. */
    double getValue() {
        if (scores.isEmpty()) {
            // -1 is the same value the marks have.
            return -1.0;
        }
        double sum = 0.0;
        for (Score score : scores) {
            Double value = values.get(score.getCode());
            // For example, L3 and L5 with 0.9 put for code 5 give (0.6 + 0.9) / 2 = 0.75.
            sum += value != null ? value : score.getValue();
        }
        return sum / scores.size();
    }
}
