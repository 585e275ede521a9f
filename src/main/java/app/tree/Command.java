package app.tree;

/**
 * A command that can be executed
 */
public abstract class Command {
  /**
   * Executes the command
   */
  public abstract void execute();
}
