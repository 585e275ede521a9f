/*
 * Holds paging bookkeeping for sections under a fixed capacity: two section arrays of that length,
 * index markers starting at -1, a loaded count starting at 0, and a map of SeriesItem entries by
 * integer key.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

class PageLoadState {

   private final int capacity;

   int loadedCount = 0;
   int lastIndex = -1;
   Map<Integer, SeriesItem> entries = new HashMap<>();
   int firstIndex = -1;
   int pendingIndex = -1;
   Section[] loadedPages;
   Section[] pendingPages;

   /**
    * A negative capacity makes the array creation throw NegativeArraySizeException.
    */
   PageLoadState(int capacity) {
      this.capacity = capacity;
      loadedPages = new Section[capacity];
      pendingPages = new Section[capacity];
   }

   int getCapacity() {
      return capacity;
   }
}
