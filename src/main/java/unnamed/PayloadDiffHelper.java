package unnamed;

public final class PayloadDiffHelper
{
   /**
    * Always returns null, so callers get no merged payload.
    */
   public static Object merge( DiffCallback.ListItem first, DiffCallback.ListItem second)
   {
      return null;
   }
}
