/*
 * Publishes a string array filled by a FontNameLoader thread, with a one-shot latch that makes
 * readers wait for it.
 */
package app.tree;

import java.util.concurrent.CountDownLatch;

/** Loads font names in a background thread */
public final class StringLoader
   {
   private static String[] strings;
   private static final CountDownLatch ready = new CountDownLatch(1);

   public static void start3()
      {
      new FontNameLoader().start();
      }

   static String[] getStrings()
      {
      try
         {
         // Blocks until the latch reaches zero; an interrupt returns an empty array instead of
         // waiting.
         ready.await();
         }
      catch (final InterruptedException e)
         {
         return new String[0];
         }
      return strings;
      }

   static String[] setStrings(String[] strs)
      {
      return StringLoader.strings = strs;
      }

   static CountDownLatch getReady()
      {
      return ready;
      }
   }
