package app.tree;

/**
 * This holds a chain of resource objects, forming a link sequence.
 */
class ResourcePath
{
    private final Resource[] resources;

    private final String key;
    
    private int hash;
    
    private static final String[] strings;

    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunk = '\u0007';
        int pos = -1;
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (48 ^ mask));
                j++;
            }
            while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < dataLength)
            {
                chunk = data.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }
    
    ResourcePath(Resource src)
    {
        this.resources = new Resource[1];
        this.resources[0] = src;
        this.key = "";
        this.hash = src.hashCode();
    }
    
    
    ResourcePath(ResourcePath prv, Resource base)
    {
        this.resources = new Resource[prv.size() + 1];
        System.arraycopy(prv.resources, 0, this.resources, 0, prv.size());
        this.resources[this.resources.length - 1] = base; 
        StringBuilder res = new StringBuilder(strings[1]);
        for (int i = 1; i < resources.length; i++)
        {
            res.append(strings[0]).append(this.resources[i].getTitle());
        }
        this.key = res.toString();
        int hash = 0;
        for (Resource i: this.resources)
        {
            hash ^= i.hashCode();
        }
        this.hash = hash;
    }
    

    private int size()
    {
        return this.resources.length;
    }
    
    
    @Override
    public String toString()
    {
        return this.key;
    }
    
    
    /**
     * Two chains are considered equal if they hold equal resources in the same order.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ResourcePath other = (ResourcePath) obj;
        if (resources.length != other.resources.length) return false;
        for (int i = 0; i < resources.length; i++)
        {
            if (! resources[i].equals(other.resources[i])) return false;
        }
        return true;
    }
    
    
    @Override
    public int hashCode()
    {
        return this.hash;
    }
}
