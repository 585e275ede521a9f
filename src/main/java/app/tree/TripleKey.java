/*
 * Holds three components as one composite map key whose hash is computed eagerly in the
 * constructor and in set, as the XOR of all three component hashes.
 */
package app.tree;

class TripleKey<K1,K2,K3> {

      	public TripleKey() { }

        TripleKey (K1 first, K2 second, K3 third)
   	{
	   	this.first = first;
	   	this.second = second;
	   	this.third = third;
	   	// Calls hashCode on every component, so all three must be non-null.
	   	hash = first.hashCode() ^ second.hashCode() ^ third.hashCode();
   	}

   	void set(K1 first, K2 second, K3 third)
   	{
	   	this.first = first;
	   	this.second = second;
	   	this.third = third;
	   	hash = first.hashCode() ^ second.hashCode() ^ third.hashCode();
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
      		@SuppressWarnings("unchecked") TripleKey<K1,K2,K3> that = 
			(TripleKey<K1,K2,K3>)other;
      			// Calls equals on this key's components, so they must be non-null; the no-arg
      			// constructor leaves them null until set is called.
      			return this.first.equals(that.first) 
			&& this.second.equals(that.second)
			&& this.third.equals(that.third);
   	}

   	@Override
   	public int hashCode()
   	{
      		return hash;
   	}

   	///////  Data members
   		private K1 first;
   		private K2 second;
   		private K3 third;
   		private int hash = 0;
}
