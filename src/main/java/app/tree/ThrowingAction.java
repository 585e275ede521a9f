/*
 * Callback whose run method may throw any checked exception.
 */
package app.tree;

public interface ThrowingAction {
	public abstract void run() throws Exception;
}
