/*
 * Implements XTEA enciphering over a 128-bit key held as four ints. Helpers pack eight bytes into
 * two big-endian ints and back, and processBlock checks the length, packs the bytes, enciphers and
 * unpacks. applyKeystream XORs data with bytes from a KeystreamGenerator built from the same key
 * and a nonce. Two static helpers derive an 8-byte key and a four-int key from a string by
 * sampling its UTF-8 bytes.
 */
package app.tree;

import java.nio.charset.StandardCharsets;

public class Xtea {
	private final int[] key;
    private static final String lengthMessage;
    
    private final static int[] decoded_ints = { 76, 29, 97, 65, 22, 94, 49 };
    
    static
    {
        final char[] decoded_chars = "".toCharArray();
        int i1 = 0;
        do {
            decoded_chars[i1] ^= 100 ^ decoded_ints[i1 % 7];
            i1++;
        } while (i1 < decoded_chars.length);
        lengthMessage = new String(decoded_chars).intern();
    }
    
	public Xtea(final int[] key) {
		this.key = key;
	}

	/**
	 * When TextSource.getStrings() returns null, this runs 32 cycles of two half-rounds each.
	 * Between the halves the delta is added to sum, so the first half uses key[sum & 3] and the
	 * second key[(sum >> 11) & 3].
	 */
	void encipherBlock(final int[] arg) {
		String[] strings = TextSource.getStrings();
		int sum, range = 0;
		
		int par1 = arg[0];
		int par2 = arg[1];
		sum = 0;
		int total = 32;
		// 0x9E3779B9 is the standard XTEA delta, derived from the golden ratio.
		int dval = 0x9E3779B9;
		while(range < total) {
			par1 += (par2 << 4 ^ par2 >>> 5) + par2 ^ (sum + key[sum & 3]);
			sum += dval;
			try {
				par2 += (par1 << 4 ^ par1 >>> 5) + par1 ^ (sum + key[sum >> 11 & 3]);
				++range;
				if (strings != null) {
					return;
				}
			}
			catch (IllegalArgumentException ex) {
				throw passThrough(ex);
			}
		}
		// The words are written back only after the loop, so arg is left unchanged if the method
		// returns early.
		arg[0] = par1;
		arg[1] = par2;
	}
    
    /**
     * Rejects anything but exactly 8 bytes, then enciphers in place by converting to two ints and
     * copying the result back into the same array.
     */
    private void processBlock(byte[] bArr) {
		try {
			if (!(bArr.length == 8)) {
				throw new IllegalArgumentException(lengthMessage);
			}
		}
		catch (IllegalArgumentException ex) {
			throw passThrough(ex);
		}
		int[] int8 = bytesToInts(bArr);
		encipherBlock(int8); // now the encryption is done...
		// back to bytes.
		System.arraycopy(intsToBytes(int8), 0, bArr, 0, 8);
	}
    
    /**
     * Big-endian: bytes 0-3 form the first word and bytes 4-7 the second. Masking with 255 stops
     * sign extension, so byte 0x80 contributes 128 rather than -128.
     */
    private int[] bytesToInts(byte[] bArr) {
		String[] strings = TextSource.getStrings();
		int i = 0;
		
		int[] int2 = new int[2];
		
		firstWord: {
			while (i < 4) {
				try {
					// 4 first
					int2[0] = int2[0] << 8 | bArr[i] & 255;
					i++;
					if (strings != null) {
						break firstWord;
					}
				} catch (IllegalArgumentException ex) {
					throw passThrough(ex);
				}
			}
			i = 4;
		}
		
		while (i < 8) {
			try {
				if (strings != null) {
					return int2;
				}
				int2[1] = int2[1] << 8 | bArr[i] & 255;
				i++;
			} catch (IllegalArgumentException ex) {
				throw passThrough(ex);
			}
		}
		return int2;
	}
    
    private byte[] intsToBytes(final int[] words) {
		final byte[] bytes = new byte[8];

		// Inverse of bytesToInts, writing the most significant byte first.
		bytes[0] = (byte) (words[0] >> 24 & 255);
		bytes[1] = (byte) (words[0] >> 16 & 255);
		bytes[2] = (byte) (words[0] >> 8 & 255);
		bytes[3] = (byte) (words[0] & 255);
		bytes[4] = (byte) (words[1] >> 24 & 255);
		bytes[5] = (byte) (words[1] >> 16 & 255);
		bytes[6] = (byte) (words[1] >> 8 & 255);
		bytes[7] = (byte) (words[1] & 255);
		return bytes;
	}
    
    /**
     * Each array byte is XORed in place with the generator's next byte, one byte per step.
     */
    public void applyKeystream(final byte[] nonce, final byte[] array) {
		final KeystreamGenerator generator = new KeystreamGenerator( this.key, nonce );
		String[] strings = TextSource.getStrings();
		int i = 0;
		while ((true)) {
			if (!(i < array.length)) {
				return;
			}
			array[i] ^= generator.nextByte();
			i++;
			if (!(strings != null)) {
				continue;
			}
			return;
		}
	}
    
    /**
     * When TextSource.getStrings() returns null, this takes the UTF-8 bytes at i * 3 modulo the
     * length. For a 5-byte string the indices are 0,3,1,4,2,0,3,1. An empty string makes the
     * modulo throw ArithmeticException.
     */
    public static byte[] stringToKey(final String anArg) {
		final byte[] returnArray = new byte[8];
		final String[] arg = TextSource.getStrings();
		final byte[] besty = anArg.getBytes( StandardCharsets.UTF_8 );
		int i = 0;
		while (i < returnArray.length) {
			try {
				if (arg != null) {
					return returnArray;
				}
				returnArray[i] = besty[i * 3 % besty.length];
				i++;
			}
			catch (IllegalArgumentException ex) {
				throw passThrough(ex);
			}
		}
		return returnArray;
	}
	
	/**
	 * Each int packs four bytes taken at (i + j) * 5 modulo the length. For a 3-byte string, the
	 * first int uses indices 0,2,1,0. Bytes are added signed, so a byte above 127 subtracts and
	 * borrows from the higher bits.
	 */
	public static int[] stringToIntKey(final String anArg) {
		final int[] returnArray = new int[4];
		final String[] arg = TextSource.getStrings();
		final byte[] besty = anArg.getBytes( StandardCharsets.UTF_8 );
		int i = 0;
		while (i < returnArray.length) {
			int j = 0;
			while (j < 4) {
				try {
					returnArray[i] = (returnArray[i] << 8) + besty[(i + j) * 5 % besty.length];
					++j;
					if (arg != null) {
						return returnArray;
					}
				}
				catch (IllegalArgumentException ex) {
					throw passThrough(ex);
				}
			}
			++i;
		}
		return returnArray;
	}
    
    /**
     * Static entry point that enciphers one 8-byte block in place for other classes in the
     * package.
     */
    static void runBlock(final Xtea cipher, final byte[] block) {
		cipher.processBlock(block);
	}
    
    private static IllegalArgumentException passThrough(final IllegalArgumentException ex) {
		return ex;
	}
}
