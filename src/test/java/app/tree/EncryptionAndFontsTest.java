package app.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Encrypted files, font loading and file choosing. The encrypted streams themselves
 * (EncryptingOutputStream, EncryptedInputStream) need DigestHelper and KeyMixer, whose
 * text tables are hidden, so the round trip is tested on their cipher.
 */
class EncryptionAndFontsTest {

	/** What is enciphered in pieces of any size deciphers, in other pieces, to the same bytes; another salt gives other bytes. */
	@Test
	void encryptedFileContentRoundTrips() {
		byte[] salt = new byte[16];
		byte[] key = new byte[32];
		Arrays.fill(key, (byte) 7);
		byte[] plain = "<project name=\"demo\"><item/></project>".getBytes(StandardCharsets.UTF_8);

		byte[] data = plain.clone();
		StreamCipher writer = new StreamCipher(salt, key);
		// Encoding runs in pieces of 5, then 1 byte, then the rest. Decoding splits at 17 and then
		// goes byte by byte. The cipher's state carries across calls, so the splits need not
		// match.
		writer.encodeBlock(data, 0, 5);
		data[5] = writer.encodeByte(data[5]);
		writer.encodeBlock(data, 6, data.length - 6);
		assertFalse(Arrays.equals(plain, data));

		// A fresh cipher with the same salt and key starts from the same state as the writer did.
		StreamCipher reader = new StreamCipher(salt, key);
		reader.decodeBlock(data, 0, 17);
		for (int i = 17; i < data.length; i++) {
			data[i] = reader.decodeByte(data[i]);
		}
		assertArrayEquals(plain, data);

		byte[] other = plain.clone();
		// Only the first salt byte changes, and that alone must change the encoded bytes.
		salt[0] = 1;
		new StreamCipher(salt, key).encodeBlock(other, 0, other.length);
		byte[] first = plain.clone();
		new StreamCipher(new byte[16], key).encodeBlock(first, 0, first.length);
		assertFalse(Arrays.equals(first, other));
	}

	/** The font names are loaded in the background; asking for them waits until they are there. */
	@Test
	void fontNamesLoadInTheBackground() {
		StringLoader.start3();
		// getStrings blocks until loading is done. The 60-second bound turns a stuck loader into a
		// failure instead of a hang.
		String[] names = assertTimeoutPreemptively(Duration.ofSeconds(60), StringLoader::getStrings);
		assertTrue(names.length > 0);
	}

	/** A chooser's extension filter shows folders and the files with its extension, in any case, given with or without the dot. */
	@Test
	void extensionFilterShowsFoldersAndMatchingFiles(@TempDir Path dir) {
		ExtensionFileFilter filter = new ExtensionFileFilter(".xml");
		assertTrue(filter.accept(dir.toFile()));
		assertTrue(filter.accept(new File(dir.toFile(), "plan.XML")));
		// Only the last extension counts, and a bare name "xml" with no dot is refused.
		assertFalse(filter.accept(new File(dir.toFile(), "plan.xml.bak")));
		assertFalse(filter.accept(new File(dir.toFile(), "xml")));
		assertTrue(new ExtensionFileFilter("xml").accept(new File("a.xml")));
	}

	/** A project is not written into a folder that is missing. */
	@Test
	void savingRefusesAMissingFolder(@TempDir Path dir) throws Exception {
		FileAccess.check(0, dir.resolve("plan.xml").toFile());
		// A file whose parent folder is missing fails with NoSuchFileException.
		assertThrows(NoSuchFileException.class, () -> FileAccess.check(0, dir.resolve("gone/plan.xml").toFile()));
	}
}
