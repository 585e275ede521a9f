package app.tree;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The block transform of the older encrypted file formats ({@link KeystreamCipher}):
 * a 4 x 4 byte state, held column by column, is enciphered in place with AES under
 * the first round key of a {@link KeyExpander}. {@link #sbox} is the AES substitution
 * table that the key expansion uses.
 */
class RoundTransform {

	/** The AES S-box. */
	static final int[] sbox = new int[256];

	static {
		int p = 1;
		int q = 1;
		do {
			// p runs through the multiplicative group by steps of 3, q through its inverses
			p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
			q ^= q << 1;
			q ^= q << 2;
			q ^= q << 4;
			q &= 0xFF;
			if ((q & 0x80) != 0) {
				q ^= 0x09;
			}
			// This is the AES affine step: q combined with its rotations by 1 to 4 bits, then with
			// 0x63.
			int x = q ^ rotate(q, 1) ^ rotate(q, 2) ^ rotate(q, 3) ^ rotate(q, 4);
			sbox[p] = (x ^ 0x63) & 0xFF;
		} while (p != 1);
		// 0 has no inverse, so its entry is set apart from the loop.
		sbox[0] = 0x63;
	}

	private static int rotate(int v, int n) {
		// An 8-bit left rotation; e.g. rotate(0x81, 1) is 0x03.
		return ((v << n) | (v >>> (8 - n))) & 0xFF;
	}

	private final Cipher cipher;

	RoundTransform(KeyExpander key) {
		byte[] raw = new byte[16];
		for (int i = 0; i < 16; i++) {
			// The round key is held [row][column], and AES takes key bytes column by column. So
			// byte i is row i & 3, column i >> 2; e.g. byte 5 is row 1, column 1.
			raw[i] = key.roundKeys[0][i & 3][i >> 2];
		}
		try {
			// Each call enciphers exactly one 16-byte block, so no padding is needed.
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
		}
		catch (GeneralSecurityException e) {
			// Rethrown unchecked; the key is always 16 bytes.
			throw new IllegalStateException(e);
		}
	}

	/** Enciphers the state (state[row][column]) in place. */
	void transform(byte[][] state) {
		byte[] block = new byte[16];
		for (int i = 0; i < 16; i++) {
			// The state is laid out the same way as the key: byte i is row i & 3, column i >> 2.
			block[i] = state[i & 3][i >> 2];
		}
		try {
			// A 16-byte block in gives a 16-byte block out, which is written back in the same
			// layout.
			block = cipher.doFinal(block);
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		for (int i = 0; i < 16; i++) {
			state[i & 3][i >> 2] = block[i];
		}
	}
}
