/*
 * Holds an item's recorded original display text and an optional override text.
 */
package app.tree;

class OverrideCell {
    String original;
    String override;
}
