/*
 * Encrypts and decrypts bytes by XORing them with a keystream. The 16-byte IV is loaded column by
 * column into a 4 x 4 state, and whenever the 16 buffered keystream bytes run out, the state is
 * passed through a RoundTransform built from the KeyExpander and its new contents become the next
 * block. keystreamPos is shared by the byte and block methods, so calls of any kind continue one
 * stream in order. The decode methods apply the same XOR as the encode methods.
 */
package app.tree;

/**
 * A stream cipher that XORs data with a keystream obtained by repeatedly
 * transforming its state with a RoundTransform.
 */
public class KeystreamCipher  implements ByteCodec {
    private KeyExpander key;
    private final byte[][] state = new byte[4][4];
    private final RoundTransform cipher;
    /**
     * Holds sign-extended byte values; only the low 8 bits survive the narrowing back to byte when
     * they are XORed into data.
     */
    private final int[] keystream = new int[16];
    /**
     * Starts past the end so the first byte forces a refill, which means the untransformed IV is
     * never used as keystream.
     */
    private int keystreamPos = keystream.length;

    public KeystreamCipher(byte[] iv, KeyExpander key) {
        // The IV must supply exactly one byte for each of the 16 state cells.
        if (iv.length != 16) {
            throw new RuntimeException(errorMessage);
        }
        // Byte k goes to row k % 4, column k / 4: for example, iv[6] lands in state[2][1].
        loadState(iv);
        this.key = key;
        cipher = new RoundTransform(this.key);
    }

    private void loadState(byte[] iv) {
        state[0][0] =  iv[0];
        state[1][0] =  iv[1];
        state[2][0] =  iv[2];
        state[3][0] =  iv[3];
        state[0][1] =  iv[4];
        state[1][1] =  iv[5];
        state[2][1] =  iv[6];
        state[3][1] =  iv[7];
        state[0][2] =  iv[8];
        state[1][2] =  iv[9];
        state[2][2] =  iv[10];
        state[3][2] =  iv[11];
        state[0][3] =  iv[12];
        state[1][3] =  iv[13];
        state[2][3] =  iv[14];
        state[3][3] =  iv[15];
    }

    private void refillKeystream() {
    	// The state is transformed in place and its bytes become the next keystream block
        cipher.transform(state);

        // Reads the state back in the same column-major order as loadState, so keystream[4c + r] =
        // state[r][c].
        keystream[0]  = state[0][0];
        keystream[1]  = state[1][0];
        keystream[2]  = state[2][0];
        keystream[3]  = state[3][0];
        keystream[4]  = state[0][1];
        keystream[5]  = state[1][1];
        keystream[6]  = state[2][1];
        keystream[7]  = state[3][1];
        keystream[8]  = state[0][2];
        keystream[9]  = state[1][2];
        keystream[10] = state[2][2];
        keystream[11] = state[3][2];
        keystream[12] = state[0][3];
        keystream[13] = state[1][3];
        keystream[14] = state[2][3];
        keystream[15] = state[3][3];

        // Resetting to 0 makes the next 16 calls consume this block before another refill.
        keystreamPos = 0;
    }

    @Override
    public byte encodeByte(byte input) {
        // Refills once all 16 buffered bytes (positions 0..15) have been used.
        if (keystreamPos > 15)
        	try {
        		refillKeystream();
        	}catch(RuntimeException e) {
        		throw asRuntime(e);
        	}
        // For example, with input 0x41 and keystream value 0x03 the result is 0x42, and
        // keystreamPos advances by one.
        return (byte) (input ^ keystream[keystreamPos++]);
    }
    
    @Override
    public void encodeBlock(byte[] input, int offset, int length) {

        int i = 0;
        
        // Processes input[offset] through input[offset + length - 1] in place; a length of 0
        // changes nothing and consumes no keystream.
        while(i<length){ 
            	try {
            		
            			if (keystreamPos > 15) {
                				refillKeystream();
            			}
            	
            	}catch(RuntimeException e) {
            		throw asRuntime(e);
            	}
        	// The compound ^= narrows the int result back to a byte, so each byte changes only by
        	// the low 8 bits of the keystream value.
        	input[offset + i] ^= keystream[keystreamPos++];
        	i++;
        	
        }
    }

    @Override
    public byte decodeByte(byte input) {
        if (keystreamPos > 15)
        	try {
        		refillKeystream();
        	}catch(RuntimeException e) {
        		throw asRuntime(e);
        	}
        return (byte) (input ^ keystream[keystreamPos++]);
    }

    @Override
    public void decodeBlock(byte[] input, int offset, int length) {
        int i = 0;
        while (i < length) {
        	try {
        		// Same threshold as the byte methods: 16 - 1 = 15.
        		if(keystreamPos > (16 - 1)) {
        			refillKeystream();
        		}
        	}catch(RuntimeException e) {
        		throw asRuntime(e);
        	}
            input[offset + i] ^= keystream[keystreamPos++];
           
            i++;
        }
    }

    private static RuntimeException asRuntime(RuntimeException e) {
        return e;
    }

    // Strings are stored encoded and decoded when the class is loaded.
    private static String decode(String encoded) {
        // XORs each char with 112 ^ mask, where mask repeats every 7 positions, and returns the
        // interned result.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (112 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static final String errorMessage = decode("");
}
