package app.tree;

import java.util.Objects;

public class SourceRecord {

    private static final String[] strings;

    // decodes the XOR-masked constants, packed as length-prefixed chunks
    static {
        String[] decoded = new String[7];

        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 47;
        boolean secondPart = false;

        while (true) {
            position++;

            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;

                    case 1:
                        mask = 28;
                        break;

                    case 2:
                        mask = 44;
                        break;

                    case 3:
                        mask = 124;
                        break;

                    case 4:
                        mask = 27;
                        break;

                    case 5:
                        mask = 17;
                        break;

                    default:
                        mask = 120;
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
            chunkLength = '\u0007';
            position = -1;
            key = 34;
            secondPart = true;
        }

        strings = decoded;
    }

    private MindMapNode section;
    private TreeNode5 page;
    private AssetNode anchor;
    private TreeItem parent;
    private Section tag;
    private int cachedHash;

    public SourceRecord() {
    }

    SourceRecord(MindMapNode section, AssetNode anchor) {
        assignFromSection(section, anchor);
    }

    void assignFromSection(MindMapNode section, AssetNode anchor) {
        this.section = section;
        this.page = null;
        this.anchor = anchor;
        this.parent = null;
        this.tag = null;
        this.cachedHash = 0;
    }

    SourceRecord(TreeNode5 page, TreeItem parent, Section tag) {
        assignFromPage(page, parent, tag);
    }

    void assignFromPage(TreeNode5 page, TreeItem parent, Section tag) {

        if (parent != null && parent.getBlock() != null)
            parent = parent.getBlock();

        if (parent != null && parent.getNode() != null)
            parent = parent.getNode();

        this.section = null;
        this.page = page;
        this.anchor = null;
        this.parent = parent;
        this.tag = tag;
        this.cachedHash = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SourceRecord r = (SourceRecord) o;

        if (!Objects.equals(section, r.section)) return false;
        if (!Objects.equals(page, r.page)) return false;
        if (!Objects.equals(anchor, r.anchor)) return false;
        if (!Objects.equals(parent, r.parent)) return false;
        if (!Objects.equals(tag, r.tag)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        if (cachedHash == 0) {
            cachedHash = (section != null)
                ? section.hashCode()
                : 0;

            cachedHash = 31 * cachedHash + (page != null ? page.hashCode() : 0);
            cachedHash = 31 * cachedHash + (anchor != null ? anchor.hashCode() : 0);
            cachedHash = 31 * cachedHash + (parent != null ? parent.hashCode() : 0);
            cachedHash = 31 * cachedHash + (tag != null ? tag.hashCode() : 0);
        }

        return cachedHash;
    }

    public MindMapNode getSection() {
        return section;
    }

    public TreeNode5 getPage() {
        return page;
    }

    public AssetNode getAnchor() {
        return anchor;
    }

    public Item getFolderNode() {
        try {
            return (Item) parent;
        }
        catch (Exception e) {
            return null;
        }
    }

    public TreeNode4 getItemNode() {
        try {
            return (TreeNode4) parent;
        }
        catch (Exception e) {
            return null;
        }
    }

    public TreeItem getParent() {
        return parent;
    }

    public Section getTag() {
        return tag;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();

        if (section != null) s
            .append(strings[4])
            .append(section.getLabel())
            .append(strings[3]);

        if (page != null) s
            .append(strings[1])
            .append(page.getName())
            .append(strings[0]);

        if (anchor != null) s
            .append(strings[2])
            .append(anchor.getKey())
            .append(strings[0]);

        if (parent != null) s
            .append(strings[6])
            .append(parent.getText())
            .append(strings[0]);

        if (tag != null) s
            .append(strings[5])
            .append(tag.getName())
            .append(strings[0]);

        return s.toString();
    }

}
