/*
 * Carries a TextRange across a Parcel as two ints and rebuilds a new TextRange from them when
 * unpacking. The static list helpers convert whole lists in order, and ItemParcel uses them for a
 * search result's offsets.
 */
package de.welralia.lookup.ui.controller.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextRange;

public class RangeParcel implements Parcelable {

  public static final Parcelable.Creator<RangeParcel> CREATOR = new Creator<RangeParcel>() {
    @Override
    public RangeParcel createFromParcel(Parcel source) {
      return new RangeParcel(source);
    }

    @Override
    public RangeParcel[] newArray(int size) {
      return new RangeParcel[size];
    }
  };

  private TextRange range;

  private RangeParcel(Parcel parcel) {
    // Reads in the same order writeToParcel writes: position first, then length.
    int position = parcel.readInt();
    int length = parcel.readInt();
    range = new TextRange(position, length);
  }

  private RangeParcel(TextRange item) {
    this.range = item;
  }

  /**
   * The output list keeps the input's size and order, one wrapper per range.
   */
  public static List<RangeParcel> wrapRanges(List<TextRange> items) {
    List<RangeParcel> outList = new ArrayList<>(items.size());
    for (TextRange item : items) {
      outList.add(new RangeParcel(item));
    }
    return outList;
  }

  private TextRange getRange() {
    return range;
  }

  public static List<TextRange> unwrapRanges(List<RangeParcel> items) {
    List<TextRange> outList = new ArrayList<>(items.size());
    for (RangeParcel item : items) {
      outList.add(item.getRange());
    }
    return outList;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(range.position);
    dest.writeInt(range.length);
  }
}
