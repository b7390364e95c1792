package unnamed;

/**
* Interface that accepts or rejects an int.
*/

public interface IntFilter {
   /**
    * @param index the value to check
    * @return true when the value is accepted
    */
   boolean accepts(int index);

}
