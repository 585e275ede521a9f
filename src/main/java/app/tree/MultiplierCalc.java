/*
 * Scores how well one Metric fits a MemberFilter. Any failed filter check gives -1.0. Otherwise a
 * base of 0.5 is doubled by a matching selection and then divided by the filter's range
 * adjustment.
 */
package app.tree;

class MultiplierCalc {
    static double multiplier(MemberFilter flt, Metric met) {
        MindMapNode node = met.getCategory();
        String guard = Ranked.getBasePath();
        Column vals = met.getColumn();
        if (!flt.matchesClasses(met.getSlot())) return -1.0;
        if (!flt.matchesExcludedClasses(met.getModifiers())) return -1.0;
        if (!flt.matchesMethod(node)) return -1.0;
        if (!flt.matchesField(vals)) return -1.0;
        if (!flt.matchesModifiers(met.getModifiers())) return -1.0;
        if (!flt.matchesMethodRef(node)) return -1.0;
        if (!flt.matchesRequiredFields(node)) return -1.0;
        double result = 0.5;
        ItemSelection sel2 = flt.getSelection();
        if (sel2 != null && !sel2.isEmpty()) {
            if (met.getNode() == null || !met.getNode().matches(sel2)) return -1.0;
            result *= 2.0;
            if (guard == null) return -1.0;
        }
        if (flt.getRange2() != null && met.getScale() != null) {
            ColorScale cal = met.getScale();
            double adj = flt.getRange2().applyScale(cal.getLevel() / 100);
            // Both signs shrink the result. With adj = 2 the value 1.0 (after a selection match)
            // becomes 1.0 / 4 = 0.25, and adj = -2 also divides by 4.
            if (adj < 0.0) {
                result /= (2.0 - adj);
                if (guard != null) return result;
            }
            if (adj > 0.0) {
                result /= (2.0 + adj);
            }
        }
        return result;
    }
}
