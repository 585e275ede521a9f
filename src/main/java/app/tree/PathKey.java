/*
 * Builds an identity key for a path as a chain of asset nodes and resources. The one-argument
 * constructor starts a chain with a single resource, and the three-argument one copies a parent
 * chain and appends a node and a resource. Each key keeps the chain array, a bracketed text form
 * built once at construction and read by toString and compareByString, and a hash made by XOR over
 * the chain elements. equals compares the chains element by element, so keys built from equal
 * steps in the same order match.
 */
package app.tree;

class PathKey {
    /**
     * Index 0 holds the root resource, and after it nodes and resources alternate in pairs.
     */
    private final Object[] args;
    private final String text;
    /**
     * Cached at construction so that hashCode does no work per call.
     */
    private int hash;
    private static final String[] strings;

    /**
     * A root key has empty text, and its hash is just the resource's hash.
     */
    PathKey(Resource resource) {
        args = new Object[1];
        args[0] = resource;
        text = "";
        hash = resource.hashCode();
    }
    PathKey(PathKey parent, AssetNode node, Resource resource) {
        int mode = Resource.getMode();
        // For example, a root key with one argument yields a child with three, and that child's
        // child has five; the parent's array is copied into a new, longer one.
        args = new Object[parent.argCount() + 2];
        System.arraycopy(parent.args, 0, args, 0, parent.argCount());
        args[args.length - 2] = node;
        args[args.length - 1] = resource;
        StringBuilder b = new StringBuilder();
        // Starts at 1 so the root resource is left out of the text. Each node opens a bracket with
        // its key plus a separator from the table, and each resource closes it with its title,
        // giving one bracketed group per step.
        for (int i = 1; i < args.length; i++) {
            if(mode==0){break;
            }
            if (args[i] instanceof AssetNode) {
                AssetNode assetNode = (AssetNode)args[i];
                b.append('[').append(assetNode.getKey()).append(strings[0]);
            }
            if (args[i] instanceof Resource) {
                b.append(((Resource)args[i]).getTitle()).append(']');
            }
        }
        text = b.toString();
        int sum = 0;
        // XOR ignores order, so two chains holding the same objects in different positions get the
        // same hash and are told apart only by equals.
        for (Object i : args) {
            sum = sum ^ i.hashCode();
            if(mode==0){return;
            }
        }
        hash = sum;
    }
    private int argCount() {
        return args.length;
    }
    public String toString() {
        return text;
    }
    /**
     * Unlike toString, this starts from a prefix taken from the table and renders each node and
     * resource through its own toString, wrapped in table fragments.
     */
    public String describe() {
        int mode = Resource.getMode();
        StringBuilder b = new StringBuilder(strings[4]);
        for (int i = 1; i < args.length; i++) {
            if (args[i] instanceof AssetNode) {
                b.append(((AssetNode) args[i]).toString()).append(strings[1]);
            }
            if (args[i] instanceof Resource) {
                Resource res = (Resource) args[i];
                b.append(strings[2]).append(res.toString()).append(strings[3]);
            }
            if(mode==0){break;
            }
        }
        return b.toString();
    }
    /**
     * Compares the cached text forms lexicographically; root keys all have empty text, so they
     * sort as equal to one another.
     */
    public static int compareByString(PathKey pk0, PathKey pk1) {
        return pk0.toString().compareTo(pk1.toString());
    }
    @Override
    public boolean equals(Object o) {
        int mode = Resource.checkMode();
        if (this == o) return true;
        // Requires an exact class match rather than instanceof, so a subclass instance does not
        // equal a PathKey.
        if (o == null || getClass() != o.getClass()) return false;
        PathKey pk = (PathKey) o;
        // Chains of different lengths cannot match, and this check also keeps the loop index
        // within pk.args.
        if (args.length != pk.args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            boolean eq = args[i].equals(pk.args[i]);
            if(mode!=0){return eq;
            }
            if (!eq) {
                return false;
            }
            if(mode!=0){break;
            }
        }
        return true;
    }
    @Override
    public int hashCode() {
        return hash;
    }
    // Decodes the string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int length = "".length();
        int partLength = 2;
        int pos = -1;
        int key = 53;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            partLength = 4;
            pos = -1;
            key = 57;
            secondPart = true;
        }
        strings = decoded;
    }
}
