/*
 * Checks how CoverageLevel combines rule terms, how RuleCondition.parse reads level letters or a
 * list of codes with a threshold, and how Importance falls back and orders its weights.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Rules the rule files, the scoring and the model export rest on. */
class RuleScoringTest {

	@Test
	void ruleTermsCombineByCoverage() {
		assertEquals(CoverageLevel.FULL, CoverageLevel.or(CoverageLevel.NO, CoverageLevel.FULL));
		// and of a covered and an uncovered term gives PARTIAL rather than NO; only two NO terms
		// give NO.
		assertEquals(CoverageLevel.PARTIAL, CoverageLevel.and(CoverageLevel.FULL, CoverageLevel.NO));
		assertEquals(CoverageLevel.NO, CoverageLevel.and(CoverageLevel.NO, CoverageLevel.NO));
		// a term without a rule leaves the other as it is
		assertEquals(CoverageLevel.NO, CoverageLevel.and(CoverageLevel.NO_RULE, CoverageLevel.NO));
		assertEquals(CoverageLevel.PARTIAL, CoverageLevel.or(CoverageLevel.PARTIAL, CoverageLevel.NO_RULE));
	}

	@Test
	void ruleConditionsNameLevelsOrThresholds() {
		// Level letters are read in any case: b and A set forBasic and forHigh and leave forMedium
		// unset.
		RuleCondition levels = RuleCondition.parse("bA");
		assertTrue(levels.forBasic && levels.forHigh && !levels.forMedium);
		RuleCondition threshold = RuleCondition.parse("C1, C2 >= 2.5");
		assertEquals(2, threshold.codes.size());
		assertEquals(2.5, threshold.threshold);
		// Blank text, an unknown letter such as X, or a threshold that is not a number each give
		// null instead of a condition.
		assertNull(RuleCondition.parse(" "));
		assertNull(RuleCondition.parse("BX"));
		assertNull(RuleCondition.parse("C1>=high"));
	}

	@Test
	void importanceFallsBackAndWeighsUp() {
		// An ordinal out of range, such as -1, falls back to IMPORTANT.
		assertEquals(Importance.IMPORTANT, Importance.fromOrdinal(-1));
		assertEquals(Importance.VERY_IMPORTANT, Importance.parse(Importance.VERY_IMPORTANT.getLevel()));
		// VERY_IMPORTANT carries a larger value than IMPORTANT.
		assertFalse(Importance.IMPORTANT.getValue() >= Importance.VERY_IMPORTANT.getValue());
	}
}
