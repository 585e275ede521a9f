/*
 * Holds five components as one composite map key, in the same way as QuadKey with a fifth
 * component: equals compares each pair with Objects.equals, so nulls are allowed, and hashCode
 * lazily XORs the hashes of the non-null components into a cached field.
 */
package app.tree;

import java.util.Objects;

class QuintKey<K1,K2,K3,K4,K5> {

      	public QuintKey() { }

        QuintKey (K1 first, K2 second, K3 third, K4 fourth, K5 fifth)
   	{
	   	this.first = first;
	   	this.second = second;
	   	this.third = third;
	   	this.fourth = fourth;
	   	this.fifth = fifth;
	   	hash = 0;
   	}

   	/**
   	 * Resets the cached hash so the next hashCode call recomputes it from the new components; a
   	 * key changed this way while stored in a map would no longer be found.
   	 */
   	void set(K1 first, K2 second, K3 third, K4 fourth, K5 fifth)
   	{
	   	this.first = first;
	   	this.second = second;
	   	this.third = third;
	   	this.fourth = fourth;
	   	this.fifth = fifth;
	   	hash = 0;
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
      		@SuppressWarnings("unchecked") QuintKey<K1,K2,K3,K4,K5> that = 
			(QuintKey<K1,K2,K3,K4,K5>)other;
		if (!Objects.equals(first, that.first)) return false;
		if (!Objects.equals(second, that.second)) return false;
		if (!Objects.equals(third, that.third)) return false;
 		if (!Objects.equals(fourth, that.fourth)) return false;
		return Objects.equals(fifth, that.fifth);
   	}

   	@Override
   	public int hashCode()
   	{
      		if (hash == 0)
         		{
         			// Null components are skipped; for example, component hashes 5 and 3 give 5 ^
         			// 3 = 6.
         			if (first != null) hash ^= first.hashCode();
         			if (second != null) hash ^= second.hashCode();
         			if (third != null) hash ^= third.hashCode();
            		if (fourth != null) hash ^= fourth.hashCode();
            		if (fifth != null) hash ^= fifth.hashCode();

         		}
      		return hash;
   	}

   	///////  Data members
   		private K1 first;
   		private K2 second;
   		private K3 third;
   		private K4 fourth;
   		private K5 fifth;
   		private int hash = 0;		// cached hash code, 0 until computed
}
