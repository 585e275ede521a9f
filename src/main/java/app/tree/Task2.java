package app.tree;

/** A step run after a table edit has changed a binding. */
interface Task2 {
	/**
	 * Takes and returns nothing; runs after the binding has changed.
	 */
	void execute();
}
