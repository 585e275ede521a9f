/*
 * Derives AES-style round keys from a password and an input byte array. The constructor hashes the
 * password bytes and the input into one digest and loads the first 16 hash bytes column by column
 * into the state. expandKey then turns those four columns into 11 blocks of 4 x 4 bytes in
 * roundKeys, which other classes in the package read directly. Both scratch arrays holding
 * password-derived bytes are zero-filled once they have been used.
 */
package app.tree;

import java.security.MessageDigest;
import java.util.Arrays;

public class KeyExpander {
    private final int keySizeBits;
    private byte[][] state; // 4 x 8
    /**
     * Indexed as [block][row][column]; expandKey allocates rounds + 1 = 11 blocks.
     */
    byte[][][] roundKeys;
    int rounds;

    KeyExpander(byte[] input, char[] password) {
        rounds = 10;
        keySizeBits = 128;
        byte[] buffer = new byte[password.length];
        for (int i = 0; i < buffer.length; i++) {
            // Keeps only the low 8 bits of each char.
            buffer[i] = (byte) password[i];
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(messages[0]);
        } catch (Exception e) {
            throw new RuntimeException(messages[1]);
        }

        // Multiple rounds of hashing
        for (int r = 0; r < 10; ++r) {
            try {
                digest.update(buffer);
                digest.update(input);
            }catch(Exception e) {
                throw (RuntimeException) asException(e);
            }
        }
        // Clears the password copy once it has been fed to the digest; the digest has already
        // consumed it.
        Arrays.fill(buffer, (byte) 0);
        byte[] hash = digest.digest();

        // Initialize state from first 16 bytes of hash
        state = newState();
        for (int i = 0; i < 16; i++) {
        	try {
            // Fills the state column by column: i = 5 goes to row 1, column 1, and i = 15 to row
            // 3, column 3, so only columns 0..3 of the 4 x 8 array are used.
            state[i & 3][i >> 2] = hash[i];
            }catch(Exception e) {
              throw (RuntimeException) asException(e);
            }
        }
        expandKey();
    }

    /**
     * Fills roundKeys with (rounds + 1) blocks of 4 x 4 bytes, starting from the
     * first four columns of the state.
     */
    private void expandKey() {
        // With 128 bits this is 4 key columns, and totalWords below is (10 + 1) * 4 = 44.
        int nk = keySizeBits / 32;
        rounds = 10;
        int nr = rounds;
        int totalWords = (nr + 1) * 4;

        
        byte[][] temp = new byte[4][8];
        for (int i = 0; i < nk; i++) {
        	try {
	            for (int j = 0; j < 4; j++) {
	                temp[j][i] = state[j][i];
	            }
        	}catch(RuntimeException e) {
        		throw (RuntimeException) asException(e);
        	}
        }

        roundKeys = new byte[nr + 1][4][4];

        int j = 0;
        // Copies the four starting columns into words 0..3, which all land in block 0 (j / 4 = 0).
        for (int i = 0; i < nk && j < totalWords; i++, j++) {
        	try {
	            for (int row = 0; row < 4; row++) {
	            	
	                roundKeys[j / 4][row][j % 4] = temp[row][i];
	            }
        	}catch(RuntimeException e) {
        		throw (RuntimeException) asException(e);
        	}
        }
        
    
        int rconIndeStringy = 0;

        // Each pass produces 4 more words, so 10 passes fill words 4..43 and use round constants
        // 0..9, exactly the ten entries in roundConstants.
        while (j < totalWords) {
            int b = 0;
            while(true) {
                if(!(b < 4))
                    break;
                int shiftIndex = (b + 1) & 3;
                int lastColumnIndex = nk - 1;
                int searchKey = temp[shiftIndex][lastColumnIndex] & 0xFF;
                temp[b][0] = (byte) (temp[b][0] ^ RoundTransform.sbox[searchKey]);
                b++;
            }
            
            // Only row 0 of the first column receives the round constant.
            temp[0][0] ^= (byte) roundConstants[rconIndeStringy++];

            // Each later column is XORed with the already updated column to its left, so the
            // change in column 0 carries through columns 1..3.
            int col = 1;
            while(true){
                if(!(col < nk))
                    break;
                for (int h = 0; h < 4; h++) {
                    temp[h][col] = (byte) (temp[h][col] ^ temp[h][col - 1]);
                }
                // The step evaluates to 1.
                col = col + (0x2+1-0x02);
            }

            for (int i = 0; i < nk && j < totalWords; i++, j++) {

                for (int row = 0; row < 4; row++) {
                    roundKeys[j / 4][row][j % 4] = (byte) temp[row][i];
                }
            }
        }
        // Zero-fills every row of the scratch copy so the derived key bytes remain only in
        // roundKeys.
        int m = 0;
        while(m < temp.length) {
        	Arrays.fill(temp[m], (byte)0x0);
        	m++;
        }
    }

    private byte[][] newState() {
    	byte[][] state;
        try {
	        state = new byte[4][8];

	        for (int f = 0; f < 4;) {
				int j = 0;
	            for (; j < 8;) {
	                state[f][j] = (byte) 0x0;
	                j++;
	            }
	            f++;
	        }
        }catch(RuntimeException e) {
        	throw (RuntimeException) asException(e);
        }

        return state;
    }

    private static Exception asException(Exception e) {
        return e;
    }

    // Strings are stored encoded and decoded when the class is loaded.
    private static String[] decodeMessages(String encoded, int count) {
        String[] result = new String[count];
        int index = 0;
        int pos = 0;
        int length = 4;
        while (true) {
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (11 ^ mask));
                i++;
            } while (i < chars.length);
            result[index++] = new String(chars).intern();
            pos += length;
            if (pos >= encoded.length()) {
                return result;
            }
            length = encoded.charAt(pos);
            pos++;
        }
    }

    private static final String[] messages = decodeMessages("", 2);

    private static final int[] roundConstants = new int[] {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x1b, 0x36};
}
