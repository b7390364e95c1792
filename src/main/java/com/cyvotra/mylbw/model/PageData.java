package com.cyvotra.mylbw.model;

import com.cyvotra.mylbw.model.docinfo.Box;
import com.cyvotra.mylbw.model.docinfo.Word;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.JsonParser;

/**
 * What a downloaded page holds: its one-page PDF, page box, label and, once parsed, the words of
 * its text layer.
 */
public class PageData {
    /**
     * The PDF bytes are held as given, not copied.
     */
    private byte[] data;
    private Box box;
    private String label;
    private String wordsData;
    private List<Word> words;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Box getBox() {
        return box;
    }

    public void setBox(Box box) {
        this.box = box;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The words JSON of the page, an array of words with their boxes. */
    public void setWordsData(String wordsData) {
        this.wordsData = wordsData;
        // Drops parsed words so the next parseWordsData reads the new JSON.
        this.words = null;
    }

    /** Parses the words JSON; until then, and without words data, getWords() is null. */
    public void parseWordsData() {
        // Parses at most once per words data; calling it again does nothing.
        if (words == null && wordsData != null) {
            Word[] parsed = JsonParser.fromJson(wordsData, Word[].class);
            // A null parse result gives an empty list, so null words means only not parsed yet or
            // no data. Arrays.asList is fixed-size: no add or remove.
            words = parsed != null ? Arrays.asList(parsed) : Collections.<Word>emptyList();
        }
    }

    public List<Word> getWords() {
        return words;
    }
}
