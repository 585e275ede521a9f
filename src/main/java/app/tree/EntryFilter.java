/*
 * Decides for a single ConfigNode whether it passes the filter.
 */
package app.tree;

public interface EntryFilter {
    boolean accept(ConfigNode node);
}
