package app.tree;

import java.util.List;

public class ArraySorter
{
	private static int[] intBuffer	    = null;
	private static double[] doubleBuffer  = null;
	
	public static int[] ensureIntBuffer(int size)
	{
		if (intBuffer==null || intBuffer.length<size)  intBuffer = new int[size];
		return intBuffer;
	}

	public static double[] ensureDoubleBuffer(int size)
	{
		if (doubleBuffer==null || doubleBuffer.length<size)  doubleBuffer = new double[size];
		return doubleBuffer;
	}
	
	
	/**
	*  Sort "numItems" items in the int array "keys" in ascending 
   	*  order using insertion sort.  The array may be larger than 
   	*  numItems.  The "data" array may be a larger array of 
   	*  objects; to obtain the corresponding data element for an 
   	*  item, index data[] with the same index as returned for 
   	*  keys[].
	*/
	public static void sortIntsAscending (int numItems, int[] keys, Object[] data)
   	{
   	   for (int i=0; i<numItems-1; i++)
   	       for (int j=i+1; j>0; j--)
   		  if (keys[j] < keys[j-1])
   		  {	
   		     keys[j] = keys[j]^keys[j-1];  // Swap(keys[j],keys[j-1])
   		     keys[j-1] = keys[j]^keys[j-1];
   		     keys[j] = keys[j]^keys[j-1];
   		     Object temp = data[j];
   		     data[j] = data[j-1];
   		     data[j-1] = temp;
   		  }
   	       else
   		  break;
   	}


	/**
	*  Sort "numItems" items in the int array "keys" in descending 
   	*  order using insertion sort.  The array may be larger than 
   	*  numItems.  The "data" array may be a larger array of 
   	*  objects; to obtain the corresponding data element for an 
   	*  item, index data[] with the same index as returned for 
   	*  keys[].
	*/
	public static void sortIntsDescending (int numItems, int[] keys, Object[] data)
   	{
	  for (int i=0; i<numItems-1; i++)
	      for (int j=i+1; j>0; j--)
		 if (keys[j] > keys[j-1])
		 {	
		    keys[j] = keys[j]^keys[j-1];  // Swap(keys[j],keys[j-1])
		    keys[j-1] = keys[j]^keys[j-1];
		    keys[j] = keys[j]^keys[j-1];
		    Object temp = data[j];
		    data[j] = data[j-1];
		    data[j-1] = temp;
		 }
	      else
		 break;
	}


	/**
	*  Sort "numItems" items in the double array "keys" in descending 
   	*  order using insertion sort.  The array may be larger than 
   	*  numItems.  The "data" array may be a larger array of 
   	*  objects; to obtain the corresponding data element for an 
   	*  item, index data[] with the same index as returned for 
   	*  keys[].
	*/
	public static void sortDoublesDescending (int numItems, double[] keys, Object[] data)
   	{
	  for (int i=0; i<numItems-1; i++)
	      for (int j=i+1; j>0; j--)
		 if (keys[j] > keys[j-1])
		 {
		    double temp = keys[j];
		    keys[j] = keys[j-1];  
		    keys[j-1] = temp;
		    Object temp2 = data[j];
		    data[j] = data[j-1];
		    data[j-1] = temp2;
		 }
	      else
		 break;
	}
	
	
	/** Sort "numItems" items in the double array "keys" in ascending order, and 
	 *  reorder the items of data[] the same way.
	 */
	public static void sortDoublesAscending (int numItems, double[] keys, Object[] data)
   	{
	  for (int i=0; i<numItems-1; i++)
	      for (int j=i+1; j>0; j--)
		 if (keys[j] < keys[j-1])
		 {
		    double temp = keys[j];
		    keys[j] = keys[j-1];  
		    keys[j-1] = temp;
		    Object temp2 = data[j];
		    data[j] = data[j-1];
		    data[j-1] = temp2;
		 }
	      else
		 break;
	}
	
	
	/** Sort "numItems" items in the int array "keys" in ascending order, and 
	 *  reorder same as given List.
	 */
	public static void sortIntsAscendingList(int numItems, int[] keys, List list)
	{
	   for (int i=0; i<numItems-1; i++)
	       for (int j=i+1; j>0; j--)
		  if (keys[j] < keys[j-1])
		  {	
		     keys[j] = keys[j]^keys[j-1];  // Swap(keys[j],keys[j-1])
		     keys[j-1] = keys[j]^keys[j-1];
		     keys[j] = keys[j]^keys[j-1];
		     list.add(j, list.remove(j-1));
		  }
	       else
		  break;
	}


	/** Sort "numItems" items in the long array "keys" in ascending order, and 
	 *  reorder same as given List.
	 */
	 public static void sortLongsAscendingList(int numItems, long[] keys, List list)
	{
	   for (int i=0; i<numItems-1; i++)
	       for (int j=i+1; j>0; j--)
		  if (keys[j] < keys[j-1])
		  {	
		     long temp = keys[j];
		     keys[j] = keys[j-1];
		     keys[j-1] = temp;
		     list.add(j, list.remove(j-1));
		  }
	       else
		  break;
	}


	/** Sort "numItems" items in the double array "keys" in ascending order, and 
	 *  reorder same as given List.
	 */
	public static void sortDoublesAscendingList(int numItems, double[] keys, List list)
	{
	   for (int i=0; i<numItems-1; i++)
	       for (int j=i+1; j>0; j--)
		  if (keys[j] < keys[j-1])
		  {
		     double temp = keys[j];
		     keys[j] = keys[j-1];
		     keys[j-1] = temp;
		     list.add(j, list.remove(j-1));
		  }
	       else
		  break;
	}


	/** Sort "numItems" items in the int array "keys" in descending order, and 
	 *  reorder same as given List.
	 */
	public static void sortIntsDescendingList(int numItems, int[] keys, List list)
	{
	  for (int i=0; i<numItems-1; i++)
	      for (int j=i+1; j>0; j--)
		 if (keys[j] > keys[j-1])
		 {
		    keys[j] = keys[j]^keys[j-1];  // Swap(keys[j],keys[j-1])
		    keys[j-1] = keys[j]^keys[j-1];
		    keys[j] = keys[j]^keys[j-1];
		    list.add(j, list.remove(j-1));
		 }
	      else
		 break;
	}



	
	/**
	*  Sort "numItems" items in the double array "keys" in descending 
   	*  order using insertion sort, and reorder the given List the 
   	*  same way.  The array may be larger than numItems.
	*/
	public static void sortDoublesDescendingList (int numItems, double[] keys, List list)
   	{
	  for (int i=0; i<numItems-1; i++)
	      for (int j=i+1; j>0; j--)
		 if (keys[j] > keys[j-1])
		 {
		    double temp = keys[j];
		    keys[j] = keys[j-1];  
		    keys[j-1] = temp;
		    list.add(j, list.remove(j-1));
		 }
	      else
		 break;
	}

}
