/*
 * Returns null as the change payload for any pair of annotation list items.
 */
package unnamed;

public final class PayloadDiffHelper
{
   public static Object computePayload( AnnotationListAdapter.ListItem first, AnnotationListAdapter.ListItem second)
   {
      return null;
   }
}
