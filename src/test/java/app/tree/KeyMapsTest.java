/*
 * Checks that ZipEntryOutputStream writes its bytes as a single entry that java.util.zip reads
 * back intact, and that QuintKeyMap and SixKeyMap find an entry by keys equal to, not the same
 * objects as, those it was put with, when the entries differ only in their last part.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class KeyMapsTest {

    @Test
    void zipEntryStreamWritesOneReadableEntry() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipEntryOutputStream out = new ZipEntryOutputStream(bytes)) {
            // The entry is read only after the try block has closed the stream.
            out.write("payload".getBytes("UTF-8"));
        }
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertNotNull(in.getNextEntry());
            assertEquals("payload", new String(in.readAllBytes(), "UTF-8"));
            // A second getNextEntry gives null, so exactly one entry was written.
            assertNull(in.getNextEntry());
        }
    }

    @Test
    void quintKeyMapProbeFindsEachEntryByItsLastPart() {
        QuintKeyMap<String, Integer, String, Integer, String, String> map = new QuintKeyMap<>();
        map.put("a", 1, "b", 2, "x", "first");
        map.put("a", 1, "b", 2, "y", "second");
        // new String gives an equal but separate object, so the lookup must go by equals, not
        // identity.
        assertEquals("first", map.get(new String("a"), 1, "b", 2, "x"));
        assertEquals("second", map.get("a", 1, "b", 2, new String("y")));
        // One differing part, 3 for 2, is enough to miss.
        assertNull(map.get("a", 1, "b", 3, "x"));
        map.clear();
        assertNull(map.get("a", 1, "b", 2, "x"));
    }

    @Test
    void sixKeyMapProbeFindsEachEntryByItsLastPart() {
        SixKeyMap<String, String, String, String, String, Integer, String> map = new SixKeyMap<>();
        map.put("a", "b", "c", "d", "e", 1, "first");
        map.put("a", "b", "c", "d", "e", 2, "second");
        assertEquals("first", map.get("a", "b", "c", "d", new String("e"), 1));
        assertEquals("second", map.get("a", "b", "c", "d", "e", 2));
        // A null key part finds nothing; the test expects null, not an exception.
        assertNull(map.get("a", "b", "c", "d", null, 1));
    }
}
