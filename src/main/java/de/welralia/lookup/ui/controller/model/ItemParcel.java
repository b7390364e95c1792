/*
 * Wraps a SearchResult so it can be passed inside an Android Parcel. writeToParcel writes the
 * result's fields in a fixed order. The private Parcel constructor, reached through CREATOR, reads
 * them back in the same order into a new SearchResult. Offsets travel as RangeParcel entries and
 * the word set travels as a string list. Static helpers wrap and unwrap single results and whole
 * lists.
 */
package de.welralia.lookup.ui.controller.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import unnamed.SearchResult;

public class ItemParcel implements Parcelable {

  public static final Parcelable.Creator<ItemParcel> CREATOR = new Creator<ItemParcel>() {
    @Override
    public ItemParcel createFromParcel(Parcel source) {
      return new ItemParcel(source);
    }

    @Override
    public ItemParcel[] newArray(int size) {
      return new ItemParcel[size];
    }
  };

  private SearchResult item;

  private ItemParcel(SearchResult item) {
    this.item = item;
  }

  /**
   * Each read mirrors one write in writeToParcel. Adding, dropping or reordering a field on one
   * side only would shift every later read onto the wrong data.
   */
  private ItemParcel(Parcel parcel) {
    item = new SearchResult();
    item.setBestFragment(parcel.readString());
    item.setPageNumber(parcel.readInt());
    item.setResultsCount(parcel.readInt());
    item.setScore(parcel.readFloat());
    // Ranges are rebuilt through RangeParcel's CREATOR and then unwrapped back to plain TextRange
    // objects.
    item.setOffsets(RangeParcel.unwrapRanges(
        parcel.createTypedArrayList(RangeParcel.CREATOR))
    );
    item.setCfi(parcel.createStringArrayList());
    item.setVersionId(parcel.readLong());
    item.setVersionTitle(parcel.readString());
    item.setVersionShortTitle(parcel.readString());
    item.setDocumentId(parcel.readLong());
    item.setShortEditionName(parcel.readString());

    List<String> words = parcel.createStringArrayList();
    // A null list stays null. Otherwise a LinkedHashSet keeps the written order and collapses any
    // duplicate words.
    item.setWords(words == null ? null : new LinkedHashSet<>(words));
  }

  private SearchResult getItem() {
    return item;
  }

  public static SearchResult unwrapItem(ItemParcel item) {
      return item.getItem();
  }

  public static ItemParcel getItemValue(SearchResult item) {
    return new ItemParcel(item);
  }

  /**
   * Returns a list of the same size and order, where each wrapper holds the caller's SearchResult
   * itself.
   */
  public static List<ItemParcel> wrapItems(List<SearchResult> items) {
    List<ItemParcel> outList = new ArrayList<>(items.size());
    for (SearchResult item : items) {
      outList.add(new ItemParcel(item));
    }
    return outList;
  }

  public static List<SearchResult> unwrapItems(List<ItemParcel> items) {
    List<SearchResult> outList = new ArrayList<>(items.size());
    for (ItemParcel item : items) {
      outList.add(item.getItem());
    }
    return outList;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(item.getBestFragment());
    dest.writeInt(item.getPageNumber());
    dest.writeInt(item.getResultsCount());
    dest.writeFloat(item.getScore());
    dest.writeTypedList(RangeParcel.wrapRanges(item.getOffsets()));
    dest.writeStringList(item.getCfi());
    dest.writeLong(item.getVersionId());
    dest.writeString(item.getVersionTitle());
    dest.writeString(item.getVersionShortTitle());
    dest.writeLong(item.getDocumentId());
    dest.writeString(item.getShortEditionName());

    Collection<String> words = item.getWords();
    // The set is copied into an ArrayList because writeStringList takes a List, and null is
    // written as null so the reader can restore it.
    dest.writeStringList(words == null ? null : new ArrayList<>(words));
  }
}
