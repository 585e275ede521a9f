/*
 * Checks how the package's value types parse text and report their state, how Group and Level map
 * positions and names, how FixedGridLayout places rows, and how ItemList ticks nodes from tags.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class ValuesLevelsAndLayoutTest {

	@Test
	void pathValuesParseNumbersAndMarks() {
		// Blanks are trimmed and a number is neither zero nor default; "l" printing as "L" shows
		// marks are matched regardless of case, and other text throws.
		Attribute a = Attribute.parse(" 12 ");
		assertEquals(12, a.getValue());
		assertFalse(a.isZero());
		assertFalse(a.isDefault());
		assertEquals("12", a.toString());
		assertTrue(Attribute.parse("?").isUnknown());
		assertTrue(Attribute.parse("f").isFixed());
		assertTrue(Attribute.parse("L").isLocked());
		assertEquals("L", Attribute.parse("l").toString());
		assertThrows(NumberFormatException.class, () -> Attribute.parse("x1"));
	}

	@Test
	void unsetValuesCountAsZeroSoTheParentSectionIsAsked() {
		// Blank text and "-" give shared constants, compared by identity, that both count as zero;
		// a parsed "0" is zero but not default, and "?" is not zero.
		assertSame(Attribute.DEFAULT, Attribute.parse(""));
		assertSame(Attribute.NONE, Attribute.parse("-"));
		assertTrue(Attribute.NONE.isZero() && Attribute.NONE.isDefault() && Attribute.NONE.isNone());
		assertTrue(Attribute.DEFAULT.isEmpty() && Attribute.DEFAULT.isZero());
		Attribute zero = Attribute.parse("0");
		assertTrue(zero.isZero());
		assertFalse(zero.isDefault());
		assertFalse(Attribute.parse("?").isZero());
	}

	@Test
	void secondAndThirdValuesKeepTheirOwnTypes() {
		Modifier b = Modifier.parse("3");
		assertEquals(3, b.getValue());
		assertSame(Modifier.NONE, Modifier.parse("-"));
		TertiaryScore c = TertiaryScore.parse("-");
		assertSame(TertiaryScore.NONE, c);
		assertTrue(c.isNone() && c.isZero() && c.isDefault());
		assertEquals("-", c.toString());
		assertSame(TertiaryScore.DEFAULT, TertiaryScore.parse(null));
		assertFalse(TertiaryScore.parse("4").isAny());
	}

	@Test
	void groupsAreFoundByPositionOrName() {
		assertSame(Group.REGIONAL, Group.fromValue(2));
		// Unknown positions or names fall back to NONE, while parse trims, accepts a number, and
		// returns null for an unknown name or null.
		assertSame(Group.NONE, Group.fromValue(99));
		assertSame(Group.GLOBAL, Group.fromValue("global"));
		assertSame(Group.LOCAL, Group.parse(" 1 "));
		assertSame(Group.NONE, Group.fromValue("nowhere"));
		assertNull(Group.parse("nowhere"));
		assertNull(Group.parse(null));
	}

	@Test
	void levelsGiveTheirShareOfTheTopLevel() {
		assertEquals(0f, Level.L0.getFraction());
		// Fractions run from 0 at L0 to 1 at L5, and L3 gives 0.6, three fifths; NA and NS return
		// negative values.
		assertEquals(0.6f, Level.L3.getFraction(), 1e-6);
		assertEquals(1f, Level.L5.getFraction());
		assertTrue(Level.NA.getFraction() < 0 && Level.NS.getFraction() < 0);
		assertEquals("NS", Level.NS.asString());
	}

	@Test
	void fixedGridLayoutStacksVisibleRowsAtTheirPreferredHeight() {
		JPanel panel = new JPanel(new FixedGridLayout(4, 2));
		JPanel first = sized(50, 10);
		JPanel hidden = sized(80, 30);
		JPanel second = sized(30, 20);
		hidden.setVisible(false);
		panel.add(first);
		panel.add(hidden);
		panel.add(second);
		// The numbers fit an inset of 4 on each side and a row gap of 2: width 50 + 8 = 58, height
		// 10 + 2 + 20 = 32, with the hidden panel ignored.
		assertEquals(new Dimension(58, 32), panel.getLayout().preferredLayoutSize(panel));
		panel.setSize(100, 200);
		panel.doLayout();
		// Rows span 100 − 8 = 92, and the second starts at the first's height plus the gap, 10 + 2
		// = 12.
		assertEquals(new java.awt.Rectangle(4, 0, 92, 10), first.getBounds());
		assertEquals(new java.awt.Rectangle(4, 12, 92, 20), second.getBounds());
	}

	private static JPanel sized(int w, int h) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	@Test
	void itemListTicksExactlyTheGivenTags() {
		CellTag parent = new CellTag("colour", "Colour");
		CellTag red = new CellTag("red", "Red");
		parent.add(red);
		CellTag size = new CellTag("size", "Size");
		ItemList list = new ItemList(false);
		list.addItem(parent);
		list.addItem(size);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) list.getModel().getRoot();
		CheckableNode colourNode = (CheckableNode) root.getChildAt(0);
		CheckableNode redNode = (CheckableNode) colourNode.getChildAt(0);
		CheckableNode sizeNode = (CheckableNode) root.getChildAt(1);
		// Nodes mirror the tag tree, with red under colour; setItems replaces earlier ticks rather
		// than adding to them, and a ticked child leaves its parent unticked.
		list.setItems(Collections.singleton(red));
		assertTrue(redNode.getChecked());
		assertFalse(colourNode.getChecked() || sizeNode.getChecked());
		list.setItems(Collections.singleton(size));
		assertFalse(redNode.getChecked());
		assertTrue(sizeNode.getChecked());
	}
}
