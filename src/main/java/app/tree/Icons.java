package app.tree;

import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons {
    private static Icon iconKey44;
    private static Icon iconKey27;
    private static Icon iconKey12;
    private static Icon iconKey24;
    private static Icon iconKey42;
    private static Icon iconKey46;
    private static Icon iconKey26;
    private static Icon iconKey32;
    private static Icon iconKey36;
    private static Icon iconKey45;
    private static Icon iconKey7;
    private static Icon iconKey25;
    private static Icon iconKey2;
    private static Icon iconKey33;
    private static Icon iconKey15;
    private static Icon iconKey38;
    private static Icon iconKey43;
    private static Icon iconKey21;
    private static Icon iconKey10;
    private static Icon iconKey13;
    private static Icon iconKey20;
    private static Icon iconKey11;
    private static Icon iconKey48;
    private static Icon iconKey14;
    private static Icon iconKey40;
    private static Icon defaultLevelIcon;
    private static Icon iconKey35;
    private static Icon iconKey18;
    private static Icon iconKey4;
    private static Icon iconKey41;
    private static Icon iconKey22;
    private static Icon iconKey39;
    private static Icon iconKey17;
    private static Icon iconKey19;
    private static Icon iconKey0;
    private static final String[] stringTable;
    private static Icon[] nodeIcons;
    private static Icon[] levelIcons;
    private static Icon[] indexedIcons;
    private static Icon[] enumIcons;

    public static Icon iconForKey44() {
        if (null == iconKey44) {
            iconKey44 = Strings.loadIcon(stringTable[44]);
        }
        return iconKey44;
    }

    public static Icon iconForKey27() {
        if (null == iconKey27) {
            iconKey27 = Strings.loadIcon(stringTable[27]);
        }
        return iconKey27;
    }

    public static Icon iconForKey12() {
        if (null == iconKey12) {
            iconKey12 = Strings.loadIcon(stringTable[12]);
        }
        return iconKey12;
    }

    public static Icon iconForKey24() {
        if (null == iconKey24) {
            iconKey24 = Strings.loadIcon(stringTable[24]);
        }
        return iconKey24;
    }

    public static Icon iconForKey42() {
        if (null == iconKey42) {
            iconKey42 = Strings.loadIcon(stringTable[42]);
        }
        return iconKey42;
    }

    public static Icon iconForKey46() {
        if (null == iconKey46) {
            iconKey46 = Strings.loadIcon(stringTable[46]);
        }
        return iconKey46;
    }

    public static Icon iconForKey26() {
        if (null == iconKey26) {
            iconKey26 = Strings.loadIcon(stringTable[26]);
        }
        return iconKey26;
    }

    public static Icon iconForKey32() {
        if (null == iconKey32) {
            iconKey32 = Strings.loadIcon(stringTable[32]);
        }
        return iconKey32;
    }

    public static Icon iconForKey36() {
        if (null == iconKey36) {
            iconKey36 = Strings.loadIcon(stringTable[36]);
        }
        return iconKey36;
    }

    public static Icon iconForKey45() {
        if (null == iconKey45) {
            iconKey45 = Strings.loadIcon(stringTable[45]);
        }
        return iconKey45;
    }

    public static Icon toggleIconForKeys7And25(boolean flag) {
        if (null == iconKey7) {
            iconKey7 = Strings.loadIcon(stringTable[7]);
            iconKey25 = Strings.loadIcon(stringTable[25]);
        }
        return flag ? iconKey7 : iconKey25;
    }

    public static Icon iconForKey2() {
        if (null == iconKey2) {
            iconKey2 = Strings.loadIcon(stringTable[2]);
        }
        return iconKey2;
    }

    public static Icon iconForKey33() {
        if (null == iconKey33) {
            iconKey33 = Strings.loadIcon(stringTable[33]);
        }
        return iconKey33;
    }

    public static Icon iconForKey15() {
        if (null == iconKey15) {
            iconKey15 = Strings.loadIcon(stringTable[15]);
        }
        return iconKey15;
    }

    public static Icon iconForKey38() {
        if (null == iconKey38) {
            iconKey38 = Strings.loadIcon(stringTable[38]);
        }
        return iconKey38;
    }

    public static Icon iconForKey43() {
        if (null == iconKey43) {
            iconKey43 = Strings.loadIcon(stringTable[43]);
        }
        return iconKey43;
    }

    public static Icon iconForKey21() {
        if (null == iconKey21) {
            iconKey21 = Strings.loadIcon(stringTable[21]);
        }
        return iconKey21;
    }

    public static Icon iconForKey10() {
        if (null == iconKey10) {
            iconKey10 = Strings.loadIcon(stringTable[10]);
        }
        return iconKey10;
    }

    public static Icon topicIconOrKey20(Topic nodeFragment) {
        if (null != nodeFragment && null != nodeFragment.getIcon()) {
            return nodeFragment.getIcon();
        }
        if (null == iconKey20) {
            iconKey20 = Strings.loadIcon(stringTable[20]);
        }
        return iconKey20;
    }

    public static Icon topicIconOrKey11(Topic nodeFragment, TreeNode4 node4) {
        if (null != nodeFragment && null != nodeFragment.getIcon()) {
            return nodeFragment.getIcon();
        }
        if (null == iconKey11) {
            iconKey11 = Strings.loadIcon(stringTable[11]);
        }
        return iconKey11;
    }

    public static Icon getStatusIcon(Topic topic, TreeNode4 node4) {
        if (!topic.hasAliases()) {
            return Icons.topicIconOrKey20(topic);
        }
        if (null == nodeIcons) {
            nodeIcons = new Icon[]{Strings.loadIcon(stringTable[47]), Strings.loadIcon(stringTable[23]), Strings.loadIcon(stringTable[34]), Strings.loadIcon(stringTable[1])};
        }
        return nodeIcons[node4.getImportance().ordinal()];
    }

    public static Icon topicIconOrKey48(Topic nodeFragment) {
        if (null != nodeFragment && null != nodeFragment.getIcon()) {
            return nodeFragment.getIcon();
        }
        if (null == iconKey48) {
            iconKey48 = Strings.loadIcon(stringTable[48]);
        }
        return iconKey48;
    }

    public static Icon topicIconOrKey14(Topic nodeFragment) {
        if (null != nodeFragment && null != nodeFragment.getIcon()) {
            return nodeFragment.getIcon();
        }
        if (null == iconKey14) {
            iconKey14 = Strings.loadIcon(stringTable[14]);
        }
        return iconKey14;
    }

    public static Icon iconForKey40() {
        if (null == iconKey40) {
            iconKey40 = Strings.loadIcon(stringTable[40]);
        }
        return iconKey40;
    }

    public static Icon getLevelIcon(Importance importance) {
        String[] flags = WindowLayout.getFlags();
        if (null == defaultLevelIcon) {
            defaultLevelIcon = Strings.loadIcon(stringTable[16]);
        }
        if (null == levelIcons) {
            levelIcons = new Icon[4];
            Arrays.fill(levelIcons, defaultLevelIcon);
            int index = 0;
            while (index < levelIcons.length) {
                ImageIcon icon = Strings.loadIcon(stringTable[9] + index + stringTable[31]);
                if (flags == null) {
                    return icon;
                }
                if (null != icon) {
                    levelIcons[index] = icon;
                }
                ++index;
            }
        }
        return levelIcons[importance.ordinal()];
    }

    public static Icon iconForKey35() {
        if (null == iconKey35) {
            iconKey35 = Strings.loadIcon(stringTable[35]);
        }
        return iconKey35;
    }

    public static Icon iconForKey18() {
        if (null == iconKey18) {
            iconKey18 = Strings.loadIcon(stringTable[18]);
        }
        return iconKey18;
    }

    public static Icon iconForKey4() {
        if (null == iconKey4) {
            iconKey4 = Strings.loadIcon(stringTable[4]);
        }
        return iconKey4;
    }

    public static Icon iconForKey41() {
        if (null == iconKey41) {
            iconKey41 = Strings.loadIcon(stringTable[41]);
        }
        return iconKey41;
    }

    public static Icon toggleIconForKeys22And39(boolean flag) {
        if (null == iconKey22) {
            iconKey22 = Strings.loadIcon(stringTable[22]);
            iconKey39 = Strings.loadIcon(stringTable[39]);
        }
        return flag ? iconKey22 : iconKey39;
    }

    public static Icon iconForKey17() {
        if (null == iconKey17) {
            iconKey17 = Strings.loadIcon(stringTable[17]);
        }
        return iconKey17;
    }

    public static Icon iconForKey19() {
        if (null == iconKey19) {
            iconKey19 = Strings.loadIcon(stringTable[19]);
        }
        return iconKey19;
    }

    public static Icon iconForKey0() {
        if (null == iconKey0) {
            iconKey0 = Strings.loadIcon(stringTable[0]);
        }
        return iconKey0;
    }

    public static Icon getIndexedIcon(int index) {
        if (null == indexedIcons) {
            indexedIcons = new Icon[]{Strings.loadIcon(stringTable[3]), Strings.loadIcon(stringTable[37]), Strings.loadIcon(stringTable[6]), Strings.loadIcon(stringTable[8])};
        }
        return indexedIcons[index];
    }

    public static Icon getEnumIcon(Importance importance) {
        if (null == enumIcons) {
            enumIcons = new Icon[]{Strings.loadIcon(stringTable[30]), Strings.loadIcon(stringTable[28]), Strings.loadIcon(stringTable[29]), Strings.loadIcon(stringTable[5])};
        }
        return enumIcons[importance.ordinal()];
    }

    public static Icon iconForKey13() {
        if (null == iconKey13) {
            iconKey13 = Strings.loadIcon(stringTable[13]);
        }
        return iconKey13;
    }

    // The callers name the icons by what they show; each name takes an entry of the table
    // that no other caller uses.

    public static Icon getDefaultIcon() {
        return iconForKey2();
    }

    public static Icon getRootIcon() {
        return iconForKey33();
    }

    public static Icon getTypeIcon() {
        return iconForKey15();
    }

    public static Icon getLinkIcon() {
        return iconForKey38();
    }

    public static Icon getDirectLinkIcon() {
        return iconForKey43();
    }

    public static Icon getPathIcon() {
        return iconForKey21();
    }

    public static Icon getSlotIcon() {
        return iconForKey10();
    }

    public static Icon getZoneIcon() {
        return iconForKey40();
    }

    public static Icon getCategoryNodeIcon() {
        return iconForKey35();
    }

    public static Icon getDefinitionIcon() {
        return iconForKey18();
    }

    public static Icon getResourceIcon() {
        return iconForKey4();
    }

    public static Icon getAssetIcon() {
        return iconForKey41();
    }

    public static Icon getColumnIcon() {
        return iconForKey17();
    }

    public static Icon getDisabledIcon() {
        return iconForKey19();
    }

    public static Icon getEnabledIcon() {
        return iconForKey0();
    }

    public static Icon getSettingIcon() {
        return iconForKey13();
    }

    public static Icon getTagIcon() {
        return topicIconOrKey20(null);
    }

    public static Icon getNameIcon() {
        return topicIconOrKey11(null, null);
    }

    public static Icon rootIcon() {
        return getRootIcon();
    }

    public static Icon categoryIcon() {
        return getCategoryNodeIcon();
    }

    /** The icon of a folder (a node with children), open or closed. */
    public static Icon getFolderIcon(boolean open) {
        return toggleIconForKeys22And39(open);
    }

    public static Icon getToggleIcon(boolean open) {
        return getFolderIcon(open);
    }

    static {
        // Unpacks the string table from two packed sources; each chunk is
        // length-prefixed and XOR-masked with a per-source key.
        String[] table = new String[49];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\f';
        int offset = -1;
        int key = 23;
        boolean secondSource = false;
        while (true) {
            String chunk = packed.substring(++offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondSource) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000e';
            offset = -1;
            key = 27;
            secondSource = true;
        }
        stringTable = table;
    }
}
