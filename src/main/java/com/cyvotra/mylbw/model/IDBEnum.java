package com.cyvotra.mylbw.model;

/**
 * An enum stored as a fixed integer; EntityDao writes getDbValue() and maps it back on reading.
 */
public interface IDBEnum {
    /**
     * Must stay fixed for each constant, since stored rows hold this number, not the ordinal.
     */
    int getDbValue();
}
