/*
 * Mutable holder whose single public field callers read and write directly.
 */
package app.tree;

public class ValueHolder2 {
	public Object value;
}
