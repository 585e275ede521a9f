/*
 * Decides whether a pair of a name node and an asset node passes the filter rules read from a rule
 * element's children. The constructor scans those children and sends matching elements to
 * loadClasses or loadTypes, which fill sets of looked-up nodes. isAllowed requires both nodes to
 * pass, and each is checked by walking up its parent chain against its set. A set that was never
 * created places no limit, while one created but left empty rejects everything.
 */
package app.tree;

import java.util.Collection;
import java.util.HashSet;

/**
 * Rules that determine whether a name node and an asset type are both allowed.
 */
class FilterRules {
    /**
     * Stays null until a matching element is read; null lets every class pass, so null and empty
     * have opposite effects.
     */
    private Collection<NameNode> allowedClasses;
    private Collection<AssetNode>  allowedTypes;

    /**
     * Splits the element's node name into entries and adds each entry that resolves to a node;
     * unresolved entries are dropped. The set is created before the loop, so an element whose
     * entries all fail to resolve still leaves an empty set that rejects every class. With a
     * non-null marker only the first entry is read.
     */
    private void loadClasses(Node elem) {
        String guard = AssetElement.currentMarker();
        if (allowedClasses == null) {
            allowedClasses = new HashSet<>();
        }

        for (String entry : Splitter.split(elem.getNodeName())) {
            NameNode classNode = Lookup.findNameNode(entry);
            if (classNode != null) {
                allowedClasses.add(classNode);
            }

            if (guard != null) {
                break;
            }
        }
    }

    /**
     * Mirrors loadClasses for asset nodes, with the same null-versus-empty outcome for
     * allowedTypes.
     */
    private void loadTypes(Node elem) {
        String guard = AssetElement.currentMarker();
        if (allowedTypes == null) {
            allowedTypes = new HashSet<>();
        }

        for (String entry : Splitter.split(elem.getNodeName())) {
            AssetNode typeNode = Lookup.findAssetNode(entry);
            if (typeNode != null) {
                allowedTypes.add(typeNode);
            }

            if (guard != null) {
                break;
            }
        }
    }

    /**
     * A null argument fails the check before either set is consulted.
     */
    boolean isAllowed(NameNode cls, AssetNode type) {
        if (cls != null && type != null) {
            return isClassAllowed(cls) && isTypeAllowed(type);
        } else {
            return false;
        }
    }

    /**
     * A node passes if it or any ancestor is in the set. For example, C with parent B and
     * grandparent A passes when only A is listed, while reaching a null parent returns false. With
     * a non-null marker only the node itself is tested.
     */
    private boolean isClassAllowed(NameNode cls) {
        String guard = AssetElement.currentMarker();
        if (allowedClasses == null) {
            return true;
        } else if (allowedClasses.isEmpty()) {
            return false;
        } else {
            NameNode p = cls;

            boolean found;
            do {
                if (p == null) {
                    return false;
                }

                found = allowedClasses.contains(p);
                if (guard != null) {
                    return found;
                }

                if (found) {
                    return true;
                }

                p = p.getParent();
            } while (guard == null);

            found = false;
            return found;
        }
    }

    /**
     * Applies the same ancestor walk as isClassAllowed to allowedTypes.
     */
    private boolean isTypeAllowed(AssetNode type) {
        String guard = AssetElement.currentMarker();
        if (allowedTypes == null) {
            return true;
        } else if (allowedTypes.isEmpty()) {
            return false;
        } else {
            AssetNode p = type;

            boolean found;
            do {
                if (p == null) {
                    return false;
                }

                found = allowedTypes.contains(p);
                if (guard != null) {
                    return found;
                }

                if (found) {
                    return true;
                }

                p = p.getParent();
            } while (guard == null);

            found = false;
            return found;
        }
    }

    private static final String[] strings;

    // Decodes the element names compared in the constructor.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 104;
                    break;
                case 4:
                    key = 122;
                    break;
                case 5:
                    key = 73;
                    break;
                default:
                    key = 22;
                }

                chars[pos] = (char) (chars[pos] ^ (114 ^ key));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        strings = decoded;
    }

    /**
     * Element names are matched case-insensitively. With a null marker, a class match skips the
     * type comparison for that child; with a non-null marker, only the first child is examined.
     */
    FilterRules(Node rules) {
        String guard = AssetElement.currentMarker();

        for (final Node child : rules.getChildElements()) {
            if (child.getName().equalsIgnoreCase(strings[0])) {
                loadClasses(child);
                if (guard == null) {
                    continue;
                }
            }

            if (child.getName().equalsIgnoreCase(strings[1])) {
                loadTypes(child);
            }

            if (guard != null) {
                break;
            }
        }

    }
}
