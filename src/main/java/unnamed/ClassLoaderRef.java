/*
 * Collects NamedValue entries through register and drains them with takeMatching, which empties
 * the whole set and returns only the matching ones. toString lists the entries still pending and
 * computes each value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClassLoaderRef
{
   /**
    * The set is synchronized so register can add without holding the object's lock; takeMatching
    * also locks the set while it iterates.
    */
   private Set<NamedValue<?>> pending = Collections.synchronizedSet(new HashSet<NamedValue<?>>());

   public synchronized ArrayList<NamedValue<?>> takeMatching(String oId)
   {
      ArrayList<NamedValue<?>> ret = new ArrayList<NamedValue<?>>();
      synchronized (pending)
      {
         Iterator<NamedValue<?>> it = pending.iterator();
         NamedValue<?> nv;

         // every pending value is removed; only those whose name prefix occurs in oId are returned
         while ( it.hasNext()) {
            nv = it.next();
            // The prefix is the name up to its first hyphen, so "abc-1" matches the id "xabcy". A
            // name starting with "-" has an empty prefix and matches any id.
            if ( oId.contains( nv.getName().substring( 0, nv.getName().indexOf( "-")))) {
               ret.add( nv);
            }
            it.remove();
         }

         return ret;
      }
   }

   public void register( NamedValue<?> value)
   {
      pending.add( value);
   }

   @Override
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      for ( NamedValue<?> nv : pending) {
         sb.append( nv.getName() + " = " + nv.compute() + '\n');
      }
      return sb.toString();
   }
   
}
