/*
 * Derives a digest from data and a key character array. Both are XOR-folded into one 20-byte
 * block, and the block is fed into a MessageDigest ten times before the digest is taken. getDigest
 * creates the MessageDigest lazily, with an algorithm name taken from a decoded string table. It
 * is kept in a static field, so every call uses the same instance.
 */
package app.tree;

import java.security.MessageDigest;

class DigestHelper {
	private static MessageDigest digest = null;
	private static final String[] messages;
	
	private final static int[] decoded_ints = { 27, 106, 97, 89, 67, 78, 47 };
	
	static
    {
        String[] as1 = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = 26;
        int position = -1;
        while (true) {
            position++;
            char[] decoded_chars = packed.substring(position, position + partLength).toCharArray();
            int i1 = 0;
            do {
                decoded_chars[i1] ^= 46 ^ decoded_ints[i1 % 7];
                i1++;
            } while (i1 < decoded_chars.length);
            as1[count++] = new String(decoded_chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        messages = as1;
    }
	
	/**
	 * Folding example: 25 data bytes touch positions 0..19 and then 0..4 again, so data byte 20 is
	 * XORed onto block byte 0. Key chars keep only their low 8 bits, because the compound XOR
	 * narrows the result to byte.
	 */
	static byte[] computeKeyedDigest(byte[] bytes, char[] keychars) {
		byte[] bres = new byte[20];	
		String[] strings = TextSource.getStrings();
		
		int int4 = 0;
		// fold the data into a 20-byte block
		dataPass: {
			while (int4 < bytes.length) {
				bres[int4 % 20] ^= bytes[int4];
				int4++;
				if (strings != null) {
					break dataPass;
				}
			}
			// Resetting the index makes the key pass start again at block position 0, laying the
			// key over the folded data.
			int4 = 0;
		}
		keyPass: {
			while (int4 < keychars.length) {
				bres[int4 % 20] ^= keychars[int4];
				int4++;
				if (strings != null) {
					break keyPass;
				}
			}
			// The static field must be filled here, before the rounds loop below reads it.
			digest = getDigest();
		}

		MessageDigest current;
		int round = 0;
		// When TextSource.getStrings() returns null, the same 20-byte block is fed ten times, so
		// the digest input is 200 bytes. digest() then returns the hash and resets the
		// MessageDigest for the next call.
		while (true) {
			current = digest;
			if (round >= 10 || strings != null) {
				break;
			}
			current.update(bres);
			round++;
		}
		return current.digest();
	}	

	/**
	 * Creates the MessageDigest only once. A lookup failure is rethrown as a RuntimeException
	 * carrying a message from the decoded table.
	 */
	private static MessageDigest getDigest() {
		if (digest == null) {
			try {
				digest = MessageDigest.getInstance( messages[1] );
			}
			catch (Exception e) {
				throw new RuntimeException( messages[0] );
			}
		}
		return digest;
	}
}
