package com.cyvotra.mylbw.api.impl.dto;

import java.util.List;

/**
 * Provides an information about available document pages (including their IDs and positions in the page order).
 */
public class DescriptionPagesProvider {
    private final List<Long> pagesIds;
    private final List<Integer> pagesNumbers;

    /**
     * Owned versions carry no page numbers, so positions fall back to the index itself.
     */
    public DescriptionPagesProvider(OwnedVersionDescriptionDto descriptionDto) {
        this.pagesIds = descriptionDto.getListPageId();
        this.pagesNumbers = null;
    }

    public DescriptionPagesProvider(TrialVersionDescriptionDto descriptionDto) {
        this.pagesIds = descriptionDto.getListPageId();
        this.pagesNumbers = descriptionDto.getListPageNumber();
        // Both lists are indexed by the same page index, so their sizes must match.
        if (pagesNumbers.size() != pagesIds.size()) {
            throw new IllegalStateException("The number of available pages and their IDs must be equal.");
        }
    }

    /**
     * Returns an ID of the page at the given index among the available pages.
     *
     * @param number an index of the page.
     * @return ID of the page.
     */
    public long getPageId(int number) {
        // Unboxes the Long, so a null ID throws NullPointerException. An index outside 0..count-1
        // throws IndexOutOfBoundsException.
        return pagesIds.get(number);
    }

    /**
     * Returns the position of the page at the given index in the page order.
     * @param number an index of the page among the available pages.
     * @return position of the page starting with 0.
     */
    public int getPagePosition(int number) {
        if (pagesNumbers != null) {
            // The stored page numbers start at 1, so 1 is subtracted; page number 5 gives position
            // 4.
            return pagesNumbers.get(number) - 1;
        } else {
            return number;
        }
    }

    /**
     * Returns a number of available document pages.
     *
     * @return a number of available document pages.
     */
    public int getPagesCount() {
        return pagesIds.size();
    }

}
