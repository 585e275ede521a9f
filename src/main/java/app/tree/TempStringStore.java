package app.tree;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempStringStore {

    private static final String[] strings;

    // decodes the XOR-masked constants, packed as length-prefixed chunks
    static {
        String[] decoded = new String[8];

        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 115;
        boolean secondPart = false;

        while (true) {
            position++;

            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;

                    case 1:
                        mask = 60;
                        break;

                    case 2:
                        mask = 41;
                        break;

                    case 3:
                        mask = 46;
                        break;

                    case 4:
                        mask = 124;
                        break;

                    case 5:
                        mask = 54;
                        break;

                    default:
                        mask = 111;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (secondPart) {
                break;
            }

            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            key = 12;
            secondPart = true;
        }

        strings = decoded;
        lineSeparator = System.getProperty(strings[6]);
    }

    private static final String lineSeparator;
    private RandomAccessFile file;
    private long lastOffset = -1;
    private String lastValue = null;
    private File tempFile;

    public long append(String value) {
        value = escape(value);

        try {
            if (file == null) {
                tempFile = File.createTempFile(strings[2], strings[7]);
                tempFile.deleteOnExit();
                file = new RandomAccessFile(tempFile, strings[4]);
            }

            file.seek(file.length());
            long offset = file.getFilePointer();
            this.lastOffset = offset;
            this.lastValue = value;
            file.writeUTF(value);
            return offset;
        }
        catch (Exception ex) {
            MessageDialogs.showError(Strings.lookup(strings[3]), (Throwable) ex);
            return -1;
        }
    }

    private static String escape(String s) {
        return s
            .replaceAll(strings[0],
                "\n")
            .replaceAll(strings[1], lineSeparator);
    }

    String read(long offset) {
        if (file == null) return null;

        if (offset == lastOffset) {
            return lastValue;
        }

        try {
            file.seek(offset);
            String value = file.readUTF();
            lastOffset = offset;
            lastValue = value;
            return value;
        }
        catch (Exception ex) {
            MessageDialogs.showError(Strings.lookup(strings[3]), (Throwable) ex);
            return null;
        }
    }

    public void dispose() {
        if (file == null) return;

        try {
            file.close();
            tempFile.delete();
        }
        catch (IOException e) {
            MessageDialogs.showError(Strings.lookup(strings[5]), (Throwable) e);
        }
    }

}
