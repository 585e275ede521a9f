/*
 * Declares a readiness check and a no-argument run method.
 */
package app.tree;

public interface Task
   {
   boolean isReady();
   void run();
   }
