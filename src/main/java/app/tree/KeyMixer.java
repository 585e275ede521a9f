/*
 * Builds 32-byte keys from two message digests whose algorithm names come from a string table
 * decoded at class load; deriveKey digests a byte-narrowed password with a salt, combineDigests
 * digests two byte arrays, and both splice the two results the same way.
 */
package app.tree;

import java.security.MessageDigest;

class KeyMixer {

    /**
     * Bytes 0-11 come from the first digest, 12-15 are first[12..15] XOR second[0..3], and 16-31
     * are second[4..19]; a first digest under 16 bytes or a second under 20 throws an index
     * exception.
     */
    static byte[] deriveKey(byte[] salt, char[] password) {
        TextSource.getStrings();

        byte[] h1 = digestWithChars(strings[2], salt, password);
        byte[] h2 = digestWithChars(strings[4], salt, password);
        byte[] key = new byte[32];
        int i = 0; while (i < 32) {
            if (i < 12) key[i] = h1[i];
            else if (i < 16) key[i] = (byte)(h1[i] ^ h2[i - 12]);
            else key[i] = h2[i - 12];
            i++;
        }
        return key;
    }

    /**
     * Here d1 is the data and d2 the raw input of each digest.
     */
    static byte[] combineDigests(byte[] d1, byte[] d2) {
        TextSource.getStrings();

        byte[] h1 = digest(strings[0], d1, d2);
        byte[] h2 = digest(strings[5], d1, d2);
        byte[] key = new byte[32];
        int i = 0; while (i < 32) {
            if (i < 12) key[i] = h1[i];
            else if (i < 16) key[i] = (byte)(h1[i] ^ h2[i - 12]);
            else key[i] = h2[i - 12];
            i++;
        }
        return key;
    }

    private static byte[] digestWithChars(String alg, byte[] data, char[] chars) {
        TextSource.getStrings();

        // Only the low 8 bits of each char are kept, so U+20AC becomes 0xAC.
        byte[] raw = new byte[chars.length];
        int i = 0; while (i < raw.length) { raw[i] = (byte) chars[i]; i++; }
        return digest(alg, data, raw);
    }

    private static byte[] digest(String alg, byte[] data, byte[] raw) {
        TextSource.getStrings();

        MessageDigest d;
        try {
            d = MessageDigest.getInstance(alg);
        } catch (Exception e) {
            // An unavailable algorithm becomes an unchecked exception whose message wraps the name
            // in two table entries.
            throw new RuntimeException(strings[1] + alg + strings[3]);
        }
        // Ten rounds of feeding both inputs before the final digest
        int i = 0;
        while (i < 10) { d.update(raw); d.update(data); i++; }
        return d.digest();
    }

    private static final String[] strings;

    // Decodes the class's string table at load time
    static {
        String[] values = new String[6];
        int i = 0;
        String encodedString = "";
        int length = encodedString.length();
        int c = 3;
        int j = -1;
        int key = 93;
        int decodeMode = -1;
        while (true) {
            // Each pass reads segments: the first has a fixed length, later ones are preceded by a
            // char whose code gives their length, and this increment skips that char.
            j++;
            String substring = encodedString.substring(j, j + c);

            char[] chars = substring.toCharArray();
            int k = 0;

            do {
                chars[k] = (char) (chars[k] ^ (key ^ (k % 7 == 0 ? 10 : k % 7 == 1 ? 73 : k % 7 == 2 ? 42 : k % 7 == 3 ? 96 : k % 7 == 4 ? 32 : k % 7 == 5 ? 94 : 73)));
                k++;
            } while (k < chars.length);

            String decoded = new String(chars);
            values[i++] = decoded.intern();

            j += c;
            if (j < length) {
                c = encodedString.charAt(j);
                continue;
            }
            if (decodeMode == 0) {
                break;
            }
            encodedString = "";
            length = encodedString.length();
            c = 4;
            j = -1;
            key = 51;
            decodeMode = 0;
        }
        strings = values;
    }
}
