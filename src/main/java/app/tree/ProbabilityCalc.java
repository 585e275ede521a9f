/*
 * Computes a filter score over a pool of cards. Each card with a suit is scored against the
 * MemberFilter, and cards scoring below zero are marked removed from the pool. The best score and
 * the highest rating seen are kept. The filter's range adjustment then nudges that best score,
 * using the highest rating.
 */
package app.tree;

import java.util.Iterator;

class ProbabilityCalc {
    static double combinedScore(MemberFilter flt, TreeNode5 node, CardSet pool) {
        String guard = Ranked.getBasePath();
        ColorScale maxRating = Rating2.BLANK;
        double bestScore = -1.0;
        Iterator iterator = pool.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Card c = (Card) iterator.next();
                if (guard == null) break;
                if (c.getSuit() == null && guard != null) continue;
                double s = scoreOf(flt, node, c);
                if (s < 0.0) {
                    pool.markRemoved(c);
                    if (guard != null) continue;
                }
                maxRating = Rating2.maxOf(maxRating, c.getRating());
                bestScore = Math.max(bestScore, s);
                if (guard != null) continue;
            }
            // Reached once the iterator is exhausted. A pool in which no card scored at least
            // zero, including an empty pool, yields -1.0.
            if (bestScore < 0.0) return -1.0;
            break;
        }
        Context2 range = flt.getRange2();
        if (range != null) {
            // Negative adjustments raise or lower the score by a sixteenth of adj, and positive
            // ones lower it by an eighth. For example, best 0.5 with adj = 2 becomes 0.25. A
            // result below zero is floored at about 0.05.
            double adj = range.applyScale(maxRating.getLevel() / 100);
            if (adj < 0.0) {
                bestScore += (adj / 16.0);
            }
            if (adj > 0.0) {
                bestScore -= (adj / 8.0);
            }
            if (bestScore < 0.0) bestScore = 0.05000000074505806;
        }
        return bestScore;
    }

    private static double scoreOf(MemberFilter flt, TreeNode5 node, Card c) {
        c.getRank();
        c.getSuit();
        c.getColor();
        Column vals = c.getCategory();
        ColorScale cal = c.getRating();
        return computeScore(flt, c.getState(), vals, cal);
    }

    private static double computeScore(MemberFilter flt, Slot slot, Column vals, ColorScale cal) {
        String guard = Ranked.getBasePath();
        if (cal == null) return -1.0;
        // A class mismatch is logged with the slot before the same check rejects it.
        if (!flt.matchesClasses(slot)) DebugLog.log(tag, slot);
        if (!flt.matchesClasses(slot)) return -1.0;
        MindMapNode node = slot.getNode();
        AssetNode asset = slot.getLevel();
        if (!flt.matchesExcludedClasses(node.getSource())) return -1.0;
        if (!flt.matchesMethod(node)) return -1.0;
        if (!flt.matchesField(vals)) return -1.0;
        if (!flt.matchesModifiers(node.getSource())) return -1.0;
        if (!flt.matchesMethodRef(node)) return -1.0;
        if (!flt.matchesRequiredFields(node)) return -1.0;
        // The base score grows with the rating level. A level of 50 with a palette size of 4 gives
        // (1 + 0.5) / 4 = 0.375.
        double score = (1.0 + cal.getLevel() / 100.0) / Rating2.paletteSize();
        ItemSelection sel2 = flt.getSelection();
        if (sel2 != null && !sel2.isEmpty()) {
            if (asset.matches(sel2)) {
                // A matching asset halves the distance to 1, so 0.375 becomes 0.6875. Under a
                // non-empty selection, an asset that does not match gives -1.0.
                score = 1.0 - (1.0 - score) / 2.0;
                if (guard != null) return score;
            }
            return -1.0;
        }
        return score;
    }

    private static final String tag;

    static {
        // Decodes the debug log tag.
        char[] buf = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0: key = 127; break;
                case 1: key = 66; break;
                case 2: key = 78; break;
                case 3: key = 49; break;
                case 4: key = 58; break;
                case 5: key = 55; break;
                default: key = 63; break;
            }
            buf[i] = (char) (buf[i] ^ (6 ^ key));
            i++;
        } while (i < buf.length);
        tag = new String(buf).intern();
    }
}
