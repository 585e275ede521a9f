/*
 * Declares three constants, Y, H and N, with no fields or behaviour.
 */
package app.tree;

public enum Visibility {
Y, H, N;
}
