/*
 * Checks the log window's table model, the copy of selected log rows, the configuration reader and
 * the byte order marks that CharsetPrintWriter puts at the head of a file. Each log test builds
 * its own LogTableModel and feeds it through addEntry, so no rows pass between tests. ConfigReader
 * is used only through static methods, so values loaded in its test stay in place after that load.
 * The file tests write into a JUnit temporary directory and read the raw bytes back.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Log, MessageDialogs, the help window and server, the settings dialog,
 * ArgParser and Launcher2 load hidden text tables; the tests go through the log
 * window's rows, the configuration reader and the byte order marks.
 */
class LogWindowTest {

	@Test
	void logWindowShowsEachFinishedLineColouredBySeverity() {
		LogTableModel model = new LogTableModel();
		// Text without a closing newline is held back: "disk " makes no row yet and is joined with
		// the next entry of the same level, so row 0 reads "disk full" without the newline.
		model.addEntry(LogLevel.ERROR, "disk ");
		assertEquals(0, model.getRowCount());
		model.addEntry(LogLevel.ERROR, "full\n");
		model.addEntry(LogLevel.WARNING, "slow\n");
		model.addEntry(LogLevel.INFO, "done\n");
		assertEquals(3, model.getRowCount());
		assertEquals("disk full", model.getValueAt(0, model.messageColumn));
		// The level column yields a Color rather than a name: the test expects red for ERROR,
		// orange for WARNING and white for INFO.
		assertEquals(Color.RED, model.getValueAt(0, model.levelColumn));
		assertEquals(Color.ORANGE, model.getValueAt(1, model.levelColumn));
		assertEquals(Color.WHITE, model.getValueAt(2, model.levelColumn));
	}

	@Test
	void logMenuHidesASeverityShowsItAgainAndClears() {
		LogTableModel model = new LogTableModel();
		model.addEntry(LogLevel.ERROR, "e\n");
		model.addEntry(LogLevel.WARNING, "w\n");
		// Toggling a level hides its rows from the view; text() then gives only the visible "e\n",
		// keeping its newline, unlike getValueAt.
		model.toggle(LogLevel.WARNING);
		assertEquals(1, model.getRowCount());
		assertEquals("e\n", model.text());
		// An entry added while its level is hidden is still kept: after the second toggle all
		// three rows, w2 included, come back.
		model.addEntry(LogLevel.WARNING, "w2\n");
		assertEquals(1, model.getRowCount());
		model.toggle(LogLevel.WARNING);
		assertEquals(3, model.getRowCount());
		// clear leaves no row at all, even with every level shown.
		model.clear();
		assertEquals(0, model.getRowCount());
	}

	@Test
	void copyingLogRowsLeavesOutTheColourColumn() {
		LogTableModel model = new LogTableModel();
		model.addEntry(LogLevel.ERROR, "first\n");
		model.addEntry(LogLevel.INFO, "second\n");
		model.addEntry(LogLevel.INFO, "third\n");
		JTable table = new JTable(model);
		// The selection interval is inclusive, so rows 1 and 2 are copied, each message ending in
		// a newline, with no colour value from the level column.
		table.setRowSelectionInterval(1, 2);
		assertEquals("second\nthird\n", CopyListener.copyText(table));
	}

	@Test
	void configurationIsReadButGrantsNoLicence(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("app.cfg");
		// The file mixes an ordinary setting with keys named like licence flags.
		Files.writeString(file, "debug=2\nlicensed=true\nunlimited=yes\n");
		ConfigReader.load(file.toString());
		assertTrue(ConfigReader.isLoaded());
		assertEquals("2", ConfigReader.getValue("debug"));
		// A key that is not in the file reads as an empty string, not null.
		assertEquals("", ConfigReader.getValue("missing"));
		// getDirectory gives the absolute folder that holds the loaded file, not the file's own
		// path.
		assertEquals(dir.toFile().getAbsolutePath(), ConfigReader.getDirectory());
		// With debug=2 the test expects level 2 to be enabled and level 3 not.
		assertTrue(ConfigReader.isEnabled(2));
		assertFalse(ConfigReader.isEnabled(3));
		// no setting in the file passes the licence checks
		assertFalse(ConfigReader.isLicenseValid());
		assertFalse(ConfigReader.isUnlimited());
		assertFalse(ConfigReader.hasStandardFeature("1"));
		assertFalse(ConfigReader.isStandardAllowed("export"));
		// no configuration named on the command line keeps the one read
		ConfigReader.load(null);
		assertEquals("2", ConfigReader.getValue("debug"));
	}

	@Test
	void unicodeFilesAreWrittenWithOneByteOrderMark(@TempDir Path dir) throws Exception {
		File utf8 = dir.resolve("a.txt").toFile();
		// try-with-resources closes the writer, so its bytes are flushed before the file is read.
		try (CharsetPrintWriter w = new CharsetPrintWriter(utf8, "UTF-8")) {
			w.print("x");
		}
		byte[] bytes = Files.readAllBytes(utf8.toPath());
		assertEquals("UTF-8", FileHeaders.sniffBom(bytes));
		assertArrayEquals(FileHeaders.bomFor("UTF-8"), Arrays.copyOf(bytes, 3));
		// Three mark bytes plus the single UTF-8 byte of "x" make 4; a doubled mark would make 7.
		assertEquals(4, bytes.length);
		// the UTF-16 writer sets its own mark; a second one would show as a character
		File utf16 = dir.resolve("b.txt").toFile();
		try (CharsetPrintWriter w = new CharsetPrintWriter(utf16, "UTF-16")) {
			w.print("x");
		}
		// UTF-16 gives two mark bytes and two bytes for "x", so a length of 4 means exactly one
		// mark.
		assertEquals(4, Files.readAllBytes(utf16.toPath()).length);
		File latin = dir.resolve("c.txt").toFile();
		try (CharsetPrintWriter w = new CharsetPrintWriter(latin, "ISO-8859-1")) {
			w.print("x");
		}
		// ISO-8859-1 gets no mark: the file holds only the one byte of "x".
		assertEquals(1, Files.readAllBytes(latin.toPath()).length);
	}
}
