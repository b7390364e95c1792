/*
 * Plain mutable holder for a reading position: chapter index, page index within that chapter, that
 * chapter's page count, total chapters and pages per screen. It has no logic, and each field stays
 * 0 until its setter is called.
 */
package de.welralia.lookup.ui.controller.model;

public class JsonPositionInfo {

  private int chapterIdx;
  private int chapterPageIdx;
  private int chapterPagesTotal;
  private int totalChapters;
  private int pagesPerScreen;

  public int getChapterIdx() {
    return chapterIdx;
  }

  public int getChapterPageIdx() {
    return chapterPageIdx;
  }

  public int getChapterPagesTotal() {
    return chapterPagesTotal;
  }

  public int getPagesPerScreen() {
    return pagesPerScreen;
  }

  public int getTotalChapters() {
    return totalChapters;
  }

  public void setChapterIdx(int chapterIdx) {
    this.chapterIdx = chapterIdx;
  }

  public void setChapterPageIdx(int chapterPageIdx) {
    this.chapterPageIdx = chapterPageIdx;
  }

  public void setChapterPagesTotal(int chapterPagesTotal) {
    this.chapterPagesTotal = chapterPagesTotal;
  }

  public void setPagesPerScreen(int pagesPerScreen) {
    this.pagesPerScreen = pagesPerScreen;
  }

  public void setTotalChapters(int totalChapters) {
    this.totalChapters = totalChapters;
  }
}
