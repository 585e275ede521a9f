package app.tree;

/**
 * Turns an {@link Xtea} key and a nonce into a keystream: the nonce is taken as an
 * 8-byte counter, each counter value is enciphered and its bytes are handed out in turn.
 */
class KeystreamGenerator {

	private final Xtea cipher;
	private final byte[] counter = new byte[8];
	private final byte[] block = new byte[8];
	/**
	 * Starting at the block's length makes the first nextByte encipher the first counter value.
	 */
	private int pos = block.length;

	KeystreamGenerator(int[] key, byte[] nonce) {
		cipher = new Xtea(key);
		// A nonce shorter than 8 bytes leaves the remaining counter bytes at zero; bytes past the
		// eighth are ignored.
		System.arraycopy(nonce, 0, counter, 0, Math.min(nonce.length, counter.length));
	}

	byte nextByte() {
		if (pos == block.length) {
			System.arraycopy(counter, 0, block, 0, block.length);
			Xtea.runBlock(cipher, block);
			// Counts up big-endian after each block: a counter ending 00 FF becomes one ending 01
			// 00.
			for (int i = counter.length - 1; i >= 0 && ++counter[i] == 0; i--) {
				// carry into the next byte
			}
			pos = 0;
		}
		return block[pos++];
	}
}
