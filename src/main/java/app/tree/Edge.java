/*
 * Declares three constants, Y, H and N, with no fields or behaviour.
 */
package app.tree;

public enum Edge {
Y, H, N;
}
