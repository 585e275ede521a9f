package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class P14Test {

	/** A portfolio entry's per-section override: "/n" divides, "*n" multiplies, anything else leaves 1. */
	@Test
	void overrideFactorsDivideOrMultiply() {
		FactorSpec spec = new FactorSpec();
		spec.setPrimary("/4");
		spec.setSecondary("*3");
		assertEquals(0.25, spec.primaryFactor(), 1e-9);
		assertEquals(3.0, spec.secondaryFactor(), 1e-9);
		assertFalse(spec.isPlainPrimary());

		spec.setPrimary("12");
		assertTrue(spec.isPlainPrimary());
		assertEquals(1.0, spec.primaryFactor(), 1e-9);
		spec.setPrimary("/x");
		assertEquals(1.0, spec.primaryFactor(), 1e-9);
		spec.setSecondary(null);
		assertFalse(spec.isPlainSecondary());
		assertEquals(1.0, spec.secondaryFactor(), 1e-9);
	}

	/** The per-section totals of a portfolio entry: the mean of the scores added, 0 when none was. */
	@Test
	void sectionTotalsAreTheMeanOfTheScoresAdded() {
		TotalsPair totals = new TotalsPair();
		assertEquals(0.0, totals.getDebit(), 1e-9);
		totals.add(0.2);
		totals.add(0.6);
		assertEquals(0.4, totals.getDebit(), 1e-9);
		assertEquals(0.4, totals.getCredit(), 1e-9);
	}
}
