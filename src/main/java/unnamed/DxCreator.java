/*
 * Rebuilds an InitParams from a parcel written as a sequence of tagged fields. createFromParcel
 * reads the object header to learn where the object ends, then reads one field header at a time
 * and dispatches on its field id (1 to 7) to fill two longs, a boolean, three strings and a
 * Bundle. Unknown ids are skipped, and any id that never appears keeps its default of 0, false or
 * null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class DxCreator implements Parcelable.Creator
{
   @Override
   public final Object createFromParcel(Parcel parcel)
   {
      int end = SafeParcelReader.validateObjectHeader( parcel);
      long firstLong = 0L;
      long secondLong = 0L;
      String firstString = null;
      String secondString = null;
      String thirdString = null;
      Bundle bundle = null;
      boolean flag = false;

      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader( parcel);
         switch (SafeParcelReader.getFieldId( header)) {
            case 1:
               firstLong = SafeParcelReader.readLong( parcel, header);
               continue;
            case 2:
               secondLong = SafeParcelReader.readLong( parcel, header);
               continue;
            case 3:
               flag = SafeParcelReader.readBoolean( parcel, header);
               continue;
            case 4:
               firstString = SafeParcelReader.createString( parcel, header);
               continue;
            case 5:
               secondString = SafeParcelReader.createString( parcel, header);
               continue;
            case 6:
               thirdString = SafeParcelReader.createString( parcel, header);
               continue;
            case 7:
               bundle = SafeParcelReader.createBundle( parcel, header);
               continue;
            default:
               SafeParcelReader.skipUnknownField( parcel, header);
               continue;
         }
      }
      SafeParcelReader.ensureAtEnd( parcel, end);
      // Arguments follow the constructor's order, not the field ids: the boolean from id 3 is
      // passed third, after both longs.
      return new InitParams( firstLong, secondLong, flag, firstString, secondString, thirdString, bundle);
   }

   @Override
   public final Object[] newArray(int size)
   {
      return new InitParams[size];
   }
}
