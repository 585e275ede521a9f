/*
 * Holds attributes under string keys; a repeated key replaces the earlier value.
 */
package app.tree;

import java.util.HashMap;

public class NamedRegistry
{
    private HashMap<String, Attribute> entries = new HashMap<>();

    public void put(String key, Attribute value)
    {
        entries.put(key, value);
    }
}
