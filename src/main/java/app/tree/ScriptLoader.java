/*
 * Reads a UTF-8 script file into a list of statements that each end with ';', skipping blank lines
 * and lines that start with the prefix in constants[0], and joining wrapped lines with a single
 * space. The constructor treats the first statement as a header: when its first token equals
 * constants[4], one of its arguments is parsed into the version that isModern checks. process must
 * be called afterwards; it drops that first statement and sends each remaining one, by its
 * lowercased first keyword, to a handler. The handlers update the ResourceIndex host, the asset
 * registry or the log, reading their operands in order through one Tokenizer per statement.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptLoader {

    /**
     * Receives the packs, files and resources produced by the handlers, and is reset when a unit
     * statement lists nothing.
     */
    private final ResourceIndex host;
    /**
     * Every entry ends with ';', either its own or one added at end of file.
     */
    private final List<String> statements;
    /**
     * Stays 0 unless the header parses, so isModern is false for files without a valid header.
     */
    private int version;
    /**
     * Relative names in file statements are resolved with this as their parent.
     */
    private final File file;
    /**
     * Built once at class load by init; handlers and messages refer to entries by fixed index.
     */
    private static final String[] constants = init();


    public ScriptLoader(ResourceIndex host, File file) {
        this.statements = new ArrayList();
        this.version = 0;
        this.host = host;
        this.file = file;

        try (
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(
                    new FileInputStream(file),
                    StandardCharsets.UTF_8
                )
            )) {
            String line;
            StringBuilder sb = new StringBuilder();

            // Each line is trimmed before the blank and prefix checks, so indented comment lines
            // are skipped too.
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith(constants[0])) {
                    continue;
                }
                // The space keeps the last token of one line from fusing with the first token of
                // the next.
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // Only a ';' after position 0 ends a statement. For example "a;b;c" stores "a;"
                // and "b;" and keeps "c" pending for the next line.
                int pos = line.indexOf(';');
                while (pos > 0) {
                    sb.append(line, 0, pos + 1);
                    line = line.substring(pos + 1);
                    this.statements.add(sb.toString());
                    sb = new StringBuilder();
                    pos = line.indexOf(';');
                }
                sb.append(line);
            }

            // Text left without a closing ';' at end of file still becomes a statement, with ';'
            // added.
            if (sb.length() > 0) {
                this.statements.add(sb.append(';').toString());
            }
            // An empty file makes get(0) throw; the catch below logs it and version stays 0.
            line = this.statements.get(0);
            Tokenizer tokenizer = new Tokenizer(line);
            String directive = tokenizer.nextToken();

            // A non-matching header leaves version at 0, but process still removes that statement.
            if (constants[4].equals(directive) == false) {
                return;
            }
            Map<String, String> args = this.parseArgs(tokenizer.nextValue(""));
            // A missing version argument gives parseInt a null, which throws NumberFormatException
            // and is caught below.
            this.version = Integer.parseInt(args.get(constants[6]));
        } catch (FileNotFoundException e) {
            DebugLog.passThrough(e);
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
    }


    /**
     * Cuts the argument text at its first ';' and turns each item into a map entry, "key=value"
     * with both sides trimmed. A later duplicate key overwrites an earlier one.
     */
    private Map<String, String> parseArgs(String argString) {
        Map<String, String> result = new HashMap<>();
        String line = argString;
        int sep = line.indexOf(';');

        // A ';' at index 0 is not a cut point, matching the statement splitting above.
        if (sep > 0) {
            line = line.substring(0, sep);
        }
        for (String arg : line.split("")) {
            if (arg.trim().length() == 0) {
                continue;
            }
            int pos = arg.indexOf('=');

            // An item without '=' is stored untrimmed as a key with an empty value.
            if (pos < 0) {
                result.put(arg, "");
            } else {
                String key = arg.substring(0, pos).trim();
                String value = arg.substring(pos + 1).trim();

                result.put(key, value);
            }
        }

        return result;
    }


    public boolean isModern() {
        // The default version 0 yields false.
        return (this.version > 2);
    }


    public void process() {
        // The first statement is dropped whether or not it matched the header, so each further
        // call to process removes one more statement.
        this.statements.remove(0);

        for (String cmd : this.statements) {
            Tokenizer tokens = new Tokenizer(cmd);
            String keyword = tokens.nextToken();

            if (keyword == null) {
                continue;
            }
            // Lowercasing makes keywords case-insensitive, so the table entries compared here must
            // be lowercase to match.
            String lower = keyword.toLowerCase();

            if (lower.equals(constants[14])) {
                this.loadUnits(tokens);
            } else if (lower.equals(constants[9])) {
                this.loadFiles(tokens);
            } else if (lower.equals(constants[3])) {
                this.defineNode(tokens);
            } else if (lower.equals(constants[8])) {
                this.skipDirective(tokens);
            } else if (lower.equals(constants[1])) {
                this.applyUnits(tokens, false);
            } else if (lower.equals(constants[15])) {
                this.applyUnits(tokens, true);
            } else if (lower.equals(constants[7])) {
                this.ignoreDirective(tokens);
            } else if (lower.equals(constants[11])) {
                this.discardDirective(tokens);
            } else {
                // Unknown keywords are logged with the full statement, and the remaining
                // statements are still processed.
                Log.logAndRefreshMenu(LogLevel.WARNING, constants[10] + cmd);
            }
        }
    }

    /**
     * An empty argument map resets the host instead of adding packs. Unresolved names are skipped
     * silently, and HashMap key order means packs are added in no fixed order.
     */
    private void loadUnits(Tokenizer tokens) {
        Map<String, String> entries = this.parseArgs(tokens.nextValue(""));

        if (entries.isEmpty()) {
            this.host.reset();
            return;
        }
        for (String name : entries.keySet()) {
            NameNode node = Lookup.findNode(name);

            if (node != null) {
                this.host.addResourcePack(node);
            }
        }
    }


    /**
     * A failure on one file is shown with the statement text, and the remaining files are still
     * attempted.
     */
    private void loadFiles(Tokenizer tokens) {
        Map<String, String> entries = this.parseArgs(tokens.nextValue(""));

        for (String name : entries.keySet()) {
            try {
                File f = new File(name);

                if (f.isAbsolute() == false) {
                    f = new File(this.file, name);
                }
                this.host.addFile(f);
            } catch (Exception e) {
                MessageDialogs.showException(Tokenizer.getInput(tokens), e);
            }
        }
    }


    /**
     * Reads the node path up to constants[2] or ';', then the label. An existing node gets a
     * warning and is relabelled, and only new paths are registered.
     */
    private void defineNode(Tokenizer tokens) {
        String path = tokens.nextValue(constants[2]);
        AssetNode node = AssetRegistry.find(path);

        if (node != null) {
            Log.logAndRefreshMenu(LogLevel.WARNING, constants[12] + path);
        }

        String label = tokens.nextValue("");

        if (node == null) {
            this.registerNode(path, label);
        } else {
            node.setLabel(label);
        }
    }


    /**
     * The parent path is the text before the last '.', so "a.b.c" needs "a.b" to exist already. A
     * path with no dot, or a dot only at index 0, becomes a root node with a null parent.
     */
    private void registerNode(String path, String label) {
        AssetNode parent = null;
        int pos = path.lastIndexOf('.');

        if (pos > 0) {
            parent = Lookup.findAssetNode(path.substring(0, pos));

            if (parent == null) {
                // A missing parent means the node is silently not registered.
                return;
            }
        }

        AssetNode node = new AssetNode(path, label, parent);

        AssetRegistry.register(node);
    }


    /**
     * Consumes no operands, so the statement is accepted and has no effect.
     */
    private void skipDirective(Tokenizer tokens) {
    }


    /**
     * Reads three operands in order: unit names and asset paths, each ending at constants[5] or
     * ';', then an argument map. Nothing reaches the host unless at least one name and one asset
     * resolve.
     */
    private void applyUnits(Tokenizer tokens, boolean isWeights) {
        List<NameNode> nodes = new ArrayList();
        List<AssetNode> assets = new ArrayList();
        String[] packNames = tokens.nextValue(constants[5]).split("");

        for (String name : packNames) {
            NameNode node = Lookup.findNode(name);

            if (node != null) {
                nodes.add(node);
            }
        }
        if (nodes.isEmpty()) {
            return;
        }
        packNames = tokens.nextValue(constants[5]).split("");

        for (String path : packNames) {
            AssetNode asset = Lookup.findAssetNode(path);

            if (asset != null) {
                assets.add(asset);
            }
        }
        if (assets.isEmpty()) {
            return;
        }

        int[] objectPrice = null;
        double multiplicator = 0.0;
        Key vkey = Key.DEFAULT;
        String argString = tokens.nextValue("");
        Map<String, String> args = this.parseArgs(argString);

        // One slot per registered item; -1 marks columns the statement did not price.
        objectPrice = new int[ItemRegistry.count()];
        Arrays.fill(objectPrice, -1);

        for (String key : args.keySet()) {
            String value = args.get(key);

            // An empty value aborts the whole statement before any addResource call, even if
            // earlier keys were already applied.
            if (value.isEmpty()) {
                return;
            }
            if (key.equalsIgnoreCase("")) {
                multiplicator = Double.parseDouble(value);
                continue;
            }
            // Without this key the resources use Key.DEFAULT.
            if (key.equalsIgnoreCase(constants[13])) {
                vkey = Key.parse(value);
                continue;
            }
            // Keys that are neither special nor a known column are ignored.
            Column col = Lookup.findColumn(key);

            if (col == null) {
                continue;
            }
            // A non-numeric price throws NumberFormatException, which nothing here or in process
            // catches, so it stops processing of all later statements.
            int price = Integer.parseInt(value);

            // For example, a column with index 3 given "250" sets objectPrice[3] to 250 and leaves
            // the other slots at -1.
            objectPrice[col.getIndex()] = price;
        }
        // Every unit is paired with every asset, so 2 units and 3 assets make 6 calls, and all of
        // them share this one objectPrice array.
        for (NameNode node : nodes) {
            for (AssetNode asset : assets) {
                this.host.addResource(
                    node, asset, multiplicator, vkey,
                    objectPrice, isWeights
                );
            }
        }
    }


    /**
     * Consumes no operands, so the statement is accepted and has no effect.
     */
    private void ignoreDirective(Tokenizer tokens) {
    }


    /**
     * Consumes no operands, so the statement is accepted and has no effect.
     */
    private void discardDirective(Tokenizer tokens) {
    }


    // Decodes the string table from two encoded blocks of length-prefixed chunks.
    private static String[] init() {
        // Sixteen slots, matching the indices 0 to 15 used by the loader.
        String[] result = new String[16];
        int count = 0;
        String work = "";
        int chunkLength = 2;
        int key = 56;
        boolean secondBlock = false;
        int pos = -1;

        while (true) {
            // pos points at the length character of the previous chunk, or at -1 at the start of a
            // block, so the increment moves onto the chunk's first character.
            pos++;
            char[] chField = work.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                case 0:
                    mask = 0x56;
                    break;
                case 1:
                    mask = 0x3f;
                    break;
                case 2:
                    mask = 0x2f;
                    break;
                case 3:
                    mask = 0x4c;
                    break;
                case 4:
                    mask = 0x5f;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 0x66;
                    break;
                }
                // Each character is XORed with the block key combined with a mask chosen by its
                // position modulo 7.
                chField[index] = (char) (chField[index] ^ (key ^ mask));
                index++;
            } while (index < chField.length);

            result[count++] = new String(chField).intern();
            pos += chunkLength;
            if (pos < work.length()) {
                // The character after a chunk holds the next chunk's length.
                chunkLength = work.charAt(pos);
                continue;
            }
            if (secondBlock) {
                return result;
            }
            // After the first block runs out, the second block starts with its own first-chunk
            // length and key, and the method returns once that block also runs out.
            work = "";
            chunkLength = 5;
            key = 72;
            secondBlock = true;
            pos = -1;
        }
    }
}
