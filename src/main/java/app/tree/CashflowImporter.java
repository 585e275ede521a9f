/*
 * Imports matching rows from a parsed tree into a project: for each row it resolves the owning
 * section, an entry, a track item under that entry, a score from a numeric code and an optional
 * tag node, then lays the item out with them. Document3.getFlag() steers the whole flow. When it
 * returns a value, rows whose parts cannot be resolved are skipped and every row is processed.
 * When it returns null, nothing is skipped and the loop ends after the first row.
 */
package app.tree;

class CashflowImporter
{
    private static final String[] strings;

    static void importAll(DocumentViewer project, Node root)
    {
        // Read once before the loop, so every row is handled under the same mode.
        String lp = Document3.getFlag();
        for (Node cfRow : root.getElementsByName(strings[1]))
        {
            String owner = cfRow.setAttr("", null);
            Section owningEntry = Lookup.findSection(project, owner);
            if ((owningEntry == null) && (lp != null))
            {
                continue;
            }
            String entryName = cfRow.setAttr(strings[0], null);
            String trackName = cfRow.setAttr("", null);
            // A row without a level code falls back to the code of Score.ANY; a code that
            // Score.fromCode cannot map gives null and is logged with the raw number.
            int numberOfLevels = cfRow.getIntAttr("", Score.ANY.getCode());
            Score score = Score.fromCode(numberOfLevels);
            if (score == null)
            {
                Log.logIssueL(String.valueOf(numberOfLevels));
                if (lp != null)
                {
                    continue;
                }
            }
            Topic eb = project.findEntry(entryName);
            if (eb == null)
            {
                Log.logIssueE(entryName);
                if (lp != null)
                {
                    continue;
                }
            }
            // getOrAddItem may return null; that case is logged with the entry as its source.
            TreeNode4 ti = eb.getOrAddItem(trackName);
            if (ti == null)
            {
                Log.logSourced(eb, trackName);
                if (lp != null)
                {
                    continue;
                }
            }
            TreeNode5 tagEntry;
            // With a tag attribute the item is laid out for the named tag node; when the flag is
            // null it is then laid out a second time below with the default node.
            if (cfRow.hasAttr(""))
            {
                String tagName = cfRow.setAttr("", null);
                tagEntry = project.getPlugins().getNode(tagName);
                if ((tagEntry == null) && (lp != null))
                {
                    continue;
                }
                ti.layout(tagEntry, owningEntry, score, null);
                if (lp == null)
                {
                    tagEntry = project.getPlugins().getDefaultNode();
                }
            }
            else
            {
                // Rows without a tag attribute use the project's default plugin node.
                tagEntry = project.getPlugins().getDefaultNode();
            }
            ti.layout(tagEntry, owningEntry, score, null);
            if (lp == null)
            {
                // With no flag, only the first matching row is imported.
                break;
            }
        }
    }

    static
    {
        // Decodes the string table
        String[] out = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 2;
        int pos = -1;

        while (true)
        {
            // The position starts at -1 so this step reaches 0 first; later it steps over the
            // length character read after the previous chunk.
            pos++;
            char[] cipher = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                // The key entry is picked by the character index modulo 7, so it repeats every
                // seven characters.
                cipher[index] = (char) (cipher[index] ^ (52 ^ key(index % 7)));
                index++;
            }
            while (index < cipher.length);

            out[count++] = new String(cipher).intern();
            if ((pos += chunkLength) < packedLength)
            {
                // The character after a chunk gives the length of the next chunk.
                chunkLength = packed.charAt(pos);
                continue;
            }
            strings = out;
            break;
        }
    }

    private static int key(int index)
    {
        int value;
        switch (index)
        {
        case 0:
            value = 0x66;
            break;
        case 1:
            value = 0x24;
            break;
        case 2:
            value = 0x7d;
            break;
        case 3:
            value = 0x7c;
            break;
        case 4:
            value = 0x2f;
            break;
        case 5:
            value = 0x10;
            break;
        default:
            value = 0x1;
            break;
        }
        return value;
    }
}
