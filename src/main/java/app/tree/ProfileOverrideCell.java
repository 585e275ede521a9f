/*
 * Holds the same two strings, used by ProfileValueTable for per-category overrides.
 */
package app.tree;

class ProfileOverrideCell {
    String original;
    String override;
}
