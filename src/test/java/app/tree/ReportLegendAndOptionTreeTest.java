/*
 * Checks how a GradientPair extends and colours its stop lists, and how ComponentTreeCellRenderer
 * draws option nodes. coverageLegend builds two left stops and two right stops. The tests then
 * show that setStopColor works on the right list, that getStop past the end hands out a copy of
 * the last stop, and that colouring one stop leaves the others, copies included, without a colour.
 * The renderer returns a node's own control when the node holds one, and otherwise a label that it
 * reuses.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * The template processor, the settings parser, the file schemas,
 * glob patterns, version check, build info, translations and the report
 * builders, writers and exporters all load hidden text tables; the tests go
 * through what they rest on: the legend stops that the coverage table and
 * ReportBuilder6 hand to the report sink, and the option tree renderer of the
 * settings panel.
 */
class ReportLegendAndOptionTreeTest {

	/**
	 * Left stops are bold, then bold underlined; right stops are plain, then underlined; none has
	 * a colour yet.
	 */
	private static GradientPair coverageLegend() {
		GradientPair legend = new GradientPair();
		legend.addLeft(new GradientStop(TextStyle3.BOLD));
		legend.addLeft(new GradientStop(TextStyle3.BOLD_UNDERLINED));
		legend.addRight(new GradientStop(TextStyle3.PLAIN));
		legend.addRight(new GradientStop(TextStyle3.UNDERLINED));
		return legend;
	}

	@Test
	void stopColorGrowsTheRightStopsByCopiesOfTheLastAndColoursOnlyItsOwn() {
		GradientPair legend = coverageLegend();
		// Index 3 lies past the two right stops, so the list grows by copies of the underlined
		// last stop before index 3 takes the colour.
		legend.setStopColor(3, ColoredValue.ABOVE);
		GradientStops right = legend.rightStops;
		assertEquals(ColoredValue.ABOVE.color, right.getStop(3).fromColor);
		assertTrue(right.getStop(3).position.isUnderlined());
		// Stop 2 is one of those copies and has no colour.
		assertNull(right.getStop(2).fromColor);
		assertNull(right.getStop(4).fromColor, "the stop after it exists, copied before the colour");
		// Repeated calls for stop 4 return the same object, so that stop is stored in the list,
		// not made afresh on each call.
		assertSame(right.getStop(4), right.getStop(4));
		// setStopColor leaves the left list untouched.
		assertNull(legend.leftStops.getStop(1).fromColor);
		legend.setStopColor(0, ColoredValue.BELOW);
		assertEquals(ColoredValue.BELOW.color, right.getStop(0).fromColor);
		// Colouring stop 0 later does not reset the colour already set on stop 3.
		assertEquals(ColoredValue.ABOVE.color, right.getStop(3).fromColor);
	}

	@Test
	void stopsPastTheEndCopyTheLastOneAndArePlainWhenNoneIsSet() {
		GradientPair legend = coverageLegend();
		legend.setStopColor(1, ColoredValue.EQUALS);
		GradientStop last = legend.rightStops.getStop(2);
		GradientStop past = legend.rightStops.getStop(7);
		// Stops 2 and 7 both lie past the right list's end; the test expects two distinct objects,
		// each with the underlined style of the last stop.
		assertNotSame(last, past);
		assertTrue(past.position.isUnderlined());
		assertFalse(past.position.isBold());
		// Left stops past the end copy the bold underlined last left stop, so index 5 is bold.
		assertTrue(legend.leftStops.getStop(5).position.isBold());
		past.fromColor = ColoredValue.NA.color;
		assertNull(legend.rightStops.getStop(2).fromColor, "a copy does not write back");
		// A list with no stops returns a stop with no style flags and no colour.
		GradientStop none = new GradientStops().getStop(0);
		assertFalse(none.position.isBold() || none.position.isUnderlined() || none.position.isItalic());
		assertNull(none.fromColor);
	}

	@Test
	void optionTreeShowsItsControlsAndLabelsEveryOtherNode() {
		ComponentTreeCellRenderer renderer = new ComponentTreeCellRenderer();
		JTree tree = new JTree();
		JCheckBox box = new JCheckBox("a");
		JRadioButton radio = new JRadioButton("b");
		// A node whose user object is a JCheckBox or JRadioButton is drawn by that very control.
		assertSame(box, renderer.getTreeCellRendererComponent(tree, new DefaultMutableTreeNode(box), false, false, true, 0, false));
		assertSame(radio, renderer.getTreeCellRendererComponent(tree, new DefaultMutableTreeNode(radio), false, false, true, 1, false));
		Component group = renderer.getTreeCellRendererComponent(tree, new DefaultMutableTreeNode("Formats"), false, true, false, 2, false);
		assertEquals("Formats", ((JLabel) group).getText());
		// A value that is not a tree node is shown by its string; the same label object as for the
		// group node is returned, with its text replaced on each call.
		Component plain = renderer.getTreeCellRendererComponent(tree, "not a tree node", false, false, true, 3, false);
		assertSame(group, plain);
		assertEquals("not a tree node", ((JLabel) plain).getText());
	}
}
