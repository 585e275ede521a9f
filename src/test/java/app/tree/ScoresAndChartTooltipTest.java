package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ScoresAndChartTooltipTest {

	/** A portfolio entry's per-section override: "/n" divides, "*n" multiplies, anything else leaves 1. */
	@Test
	void overrideFactorsDivideOrMultiply() {
		FactorSpec spec = new FactorSpec();
		spec.setPrimary("/4");
		spec.setSecondary("*3");
		// "/4" gives 1/4 = 0.25, "*3" gives 3.
		assertEquals(0.25, spec.primaryFactor(), 1e-9);
		assertEquals(3.0, spec.secondaryFactor(), 1e-9);
		assertFalse(spec.isPlainPrimary());

		// A plain number counts as plain, yet its factor is 1.
		spec.setPrimary("12");
		assertTrue(spec.isPlainPrimary());
		assertEquals(1.0, spec.primaryFactor(), 1e-9);
		// An unreadable number after the sign also gives 1.
		spec.setPrimary("/x");
		assertEquals(1.0, spec.primaryFactor(), 1e-9);
		// null is not plain and gives 1.
		spec.setSecondary(null);
		assertFalse(spec.isPlainSecondary());
		assertEquals(1.0, spec.secondaryFactor(), 1e-9);
	}

	/** The per-section totals of a portfolio entry: the mean of the scores added, 0 when none was. */
	@Test
	void sectionTotalsAreTheMeanOfTheScoresAdded() {
		TotalsPair totals = new TotalsPair();
		// With no score added the total is 0 rather than a division by zero.
		assertEquals(0.0, totals.getDebit(), 1e-9);
		totals.add(0.2);
		totals.add(0.6);
		// (0.2 + 0.6) / 2 = 0.4; debit and credit read the same mean.
		assertEquals(0.4, totals.getDebit(), 1e-9);
		assertEquals(0.4, totals.getCredit(), 1e-9);
	}

	/** A chart pane's tooltip is the label of the item under the mouse, and none off the items. */
	@Test
	void chartTooltipFollowsTheItemUnderTheMouse() {
		TooltipPane pane = new TooltipPane(java.util.List.of(new HitArea(0, 0, 10, 10, new ChartItem("a", "Alpha", 1.0))));
		// The pane registers its own motion listener; index 0 takes it to be the only one.
		java.awt.event.MouseMotionListener listener = pane.getMouseMotionListeners()[0];
		// The point (5, 5) lies inside the hit area, (50, 5) below lies outside it.
		listener.mouseMoved(new java.awt.event.MouseEvent(pane, java.awt.event.MouseEvent.MOUSE_MOVED, 0L, 0, 5, 5, 0, false));
		assertEquals("Alpha", pane.getToolTipText());
		listener.mouseMoved(new java.awt.event.MouseEvent(pane, java.awt.event.MouseEvent.MOUSE_MOVED, 0L, 0, 50, 5, 0, false));
		// Off the items the tooltip text goes back to null, which shows no tooltip.
		assertEquals(null, pane.getToolTipText());
	}
}
