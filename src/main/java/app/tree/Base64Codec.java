/*
 * Wraps the standard java.util.Base64 encoder and decoder as static helpers that turn bytes into
 * text and back, and builds a static character table by XOR-decoding a constant.
 */
package app.tree;

import java.util.Base64;

public class Base64Codec {
	private static final char[] alphabet;
	
	private final static int[] decoded_ints = { 83, 21, 32, 10, 30, 74, 53 };
	
	static
    {
        final char[] decoded_chars = "".toCharArray();
        int i1 = 0;
        do {
            decoded_chars[i1] ^= 20 ^ decoded_ints[i1 % 7];
            i1++;
        } while (i1 < decoded_chars.length);
        alphabet = new String(decoded_chars).intern().toCharArray();
    }
    
	public static String encodeBytes(byte[] stuff) {
		return Base64.getEncoder().encodeToString(stuff);
	}

	/**
	 * The JDK decoder throws IllegalArgumentException when the text is not valid Base64.
	 */
	public static byte[] decodeText(String val) {
		return Base64.getDecoder().decode(val);
	}
}
