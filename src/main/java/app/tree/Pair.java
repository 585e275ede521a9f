package app.tree;

/** Simple class to store two values as a pair.
*/
class Pair<K1,K2>
{
	
	private Pair() { }

	Pair(ConstructorTag tag) { this(); }
	
	/** Constructs a new pair. */
	Pair (K1 first, K2 second)
	{
		this.first = first;
		this.second = second;
		hash = first.hashCode() ^ second.hashCode();
	}

	// Stores a new key pair into the object.
	void set(K1 first, K2 second)
	{
	   this.first = first;
	   this.second = second;
	   hash = first.hashCode() ^ second.hashCode();
	}

	@Override
   	public boolean equals (Object other)
   	{
      	// null object
      	if (other == null) return false;
      	// check for reflexivity:
      	if (other == this) return true;
      	// check object types (must be the same class):
      	if (other.getClass() != getClass() ) return false;

      	// model equality:
      	Pair<?,?> that = Pair.class.cast(other);
      	return this.first.equals(that.first) && this.second.equals(that.second);
   	}

	K1 getFirst() { return first; }

	K2 getSecond() { return second; }

   	@Override
   	public int hashCode()
   	{
      		return hash;
   	}
   	
   	@Override
   	public String toString() { return String.format(FORMAT, first,second); }

   
 
	
	
	//  Data members
   		private K1 first;
   		private K2 second;
   		private int hash = 0;

   private static final String FORMAT;

   static
   {
   	char[] chars = "".toCharArray();
   	for (int k = 0; k < chars.length; k++)
   		chars[k] = (char) (chars[k] ^ (96 ^ mask(k)));
   	FORMAT = new String(chars).intern();
   }

   private static int mask(int index)
   {
   	switch (index % 7)
   	{
   		case 0: return 117;
   		case 1: return 113;
   		case 2: return 84;
   		case 3: return 111;
   		case 4: return 105;
   		case 5: return 22;
   		default: return 73;
   	}
   }
   	
}
