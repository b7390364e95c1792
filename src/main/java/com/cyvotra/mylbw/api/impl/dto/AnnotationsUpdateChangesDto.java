/*
 * Collects one batch of annotation changes: version ids plus, for groups, annotations, places and
 * contents, a deleted list of id strings, a modified list and a new list of element DTOs. All
 * arrays start empty, so a fresh instance compares and prints with no nulls. equals compares the
 * version ids and the group, annotation and place arrays element by element in order. toString
 * builds JSON-like text for every array, using toJsonString for id strings and Arrays.toString for
 * DTO arrays.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import unnamed.Serialized;

/**
 * Holder for annotation records modification.
 */
public class AnnotationsUpdateChangesDto {
    /**
     * Shared formatter for dates with the time to the second in 24-hour HH form; being public and
     * static, all users share this one instance.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Defaults to an empty array rather than null; setters may still store null, which
     * Arrays.equals treats as equal only to null and Arrays.toString prints as "null".
     */
    @Serialized
    private Long[] versionIds = new Long[0];

    /**
     * Deleted entries are listed by id strings only, while modified and new entries carry full
     * DTOs.
     */
    @Serialized
    private String[] deletedGroups = new String[0];
    @Serialized
    private GroupDto[] modifiedGroups = new GroupDto[0];
    @Serialized
    private GroupDto[] newGroups = new GroupDto[0];

    @Serialized
    private String[] deletedAnnotations = new String[0];
    @Serialized
    private ModifiedAnnotationDto[] modifiedAnnotations = new ModifiedAnnotationDto[0];
    @Serialized
    private NewAnnotationDto[] newAnnotations = new NewAnnotationDto[0];

    @Serialized
    private String[] deletedPlaces = new String[0];
    @Serialized
    private ModifiedPlaceDto[] modifiedPlaces = new ModifiedPlaceDto[0];
    @Serialized
    private NewPlaceDto[] newPlaces = new NewPlaceDto[0];

    @Serialized
    private String[] deletedContents = new String[0];
    @Serialized
    private ModifiedContentDto[] modifiedContents = new ModifiedContentDto[0];
    @Serialized
    private NewContentDto[] newContents = new NewContentDto[0];

    /**
     * Sizes are compared first, then containsAll checks that each element of s2 is in s1; e.g. [a,
     * b] vs [b, a] gives true, and [a] vs [a, b] stops at the size check with false.
     */
    static boolean containsSameElements(List<String>s1, List<String>s2) {
        // assume that we don't have duplicates
        if (s1.size() != s2.size()) return false;
        return s1.containsAll(s2);
    }

    /** Null-safe equality check. */
    public static boolean equals(Object o1, Object o2) {
        // Two nulls are equal and one null is not; otherwise the first object's equals decides,
        // e.g. (null, "x") gives false.
        return (o1 == null) ?(o2 == null): o1.equals(o2);
    }

    private static String toJsonString(String []ss) {
        // The first element goes in without a separator and each later one gets a ", " prefix, so
        // {"a","b"} gives ["a", "b"], while null or an empty array gives [].
        String res = "[";
        if (ss != null && ss.length > 0) {
            res += '\"' + ss[0] + '\"';
        }
        // The null check is repeated in the loop condition, so a null array skips the loop as well
        // as the first-element step.
        for (int i = 1; ss != null && i < ss.length; i++) {
            res += ", " + '\"' + ss[i] + '\"';
        }
        res = res + ']';
        return res;
    }

    /**
     * NOT ORDER-INDEPENDENT!!!
     */
    @Override
    public boolean equals(Object o) {
        // Any argument that is not an AnnotationsUpdateChangesDto, including null, fails
        // instanceof and returns false without comparing fields.
        boolean res = o instanceof AnnotationsUpdateChangesDto;
        if (res) {
            AnnotationsUpdateChangesDto dto = (AnnotationsUpdateChangesDto)o;
            // Arrays.equals needs equal lengths and pairwise equal elements by the elements' own
            // equals; the &= chain keeps evaluating, but any mismatch leaves res false.
            res &= Arrays.equals(getVersionIds(), dto.getVersionIds());
            res &= Arrays.equals(getDeletedGroups(), dto.getDeletedGroups());
            res &= Arrays.equals(getModifiedGroups(), dto.getModifiedGroups());
            res &= Arrays.equals(getNewGroups(), dto.getNewGroups());
            res &= Arrays.equals(getDeletedAnnotations(), dto.getDeletedAnnotations());
            res &= Arrays.equals(getModifiedAnnotations(), dto.getModifiedAnnotations());
            res &= Arrays.equals(getNewAnnotations(), dto.getNewAnnotations());
            res &= Arrays.equals(getDeletedPlaces(), dto.getDeletedPlaces());
            res &= Arrays.equals(getModifiedPlaces(), dto.getModifiedPlaces());
            res &= Arrays.equals(getNewPlaces(), dto.getNewPlaces());
        }
        return res;
    }

    public String[] getDeletedAnnotations() {
        return deletedAnnotations;
    }

    public String[] getDeletedContents() {
        return deletedContents;
    }

    public String[] getDeletedGroups() {
        return deletedGroups;
    }

    public String[] getDeletedPlaces() {
        return deletedPlaces;
    }

    public ModifiedAnnotationDto[] getModifiedAnnotations() {
        return modifiedAnnotations;
    }

    public ModifiedContentDto[] getModifiedContents() {
        return modifiedContents;
    }

    public GroupDto[] getModifiedGroups() {
        return modifiedGroups;
    }

    public ModifiedPlaceDto[] getModifiedPlaces() {
        return modifiedPlaces;
    }

    public NewAnnotationDto[] getNewAnnotations() {
        return newAnnotations;
    }

    public NewContentDto[] getNewContents() {
        return newContents;
    }

    public GroupDto[] getNewGroups() {
        return newGroups;
    }

    public NewPlaceDto[] getNewPlaces() {
        return newPlaces;
    }

    /**
     * Alias that returns the same array as getModifiedPlaces.
     */
    public ModifiedPlaceDto[] getPlaces() {
        return getModifiedPlaces();
    }

    public Long[] getVersionIds() {
        return versionIds;
    }

    public void setDeletedAnnotations(String[] deletedAnnotations) {
        this.deletedAnnotations = deletedAnnotations;
    }

    public void setDeletedContents(String[] deletedContents) {
        this.deletedContents = deletedContents;
    }

    public void setDeletedGroups(String[] deletedGroups) {
        this.deletedGroups = deletedGroups;
    }

    public void setDeletedPlaces(String[] deletedPlaces) {
        this.deletedPlaces = deletedPlaces;
    }

    public void setModifiedAnnotations(ModifiedAnnotationDto[] modifiedAnnotations) {
        this.modifiedAnnotations = modifiedAnnotations;
    }

    public void setModifiedContents(ModifiedContentDto[] modifiedContents) {
        this.modifiedContents = modifiedContents;
    }

    public void setModifiedGroups(GroupDto[] modifiedGroups) {
        this.modifiedGroups = modifiedGroups;
    }

    public void setModifiedPlaces(ModifiedPlaceDto[] modifiedPlaces) {
        this.modifiedPlaces = modifiedPlaces;
    }

    public void setNewAnnotations(NewAnnotationDto[] newAnnotations) {
        this.newAnnotations = newAnnotations;
    }

    public void setNewContents(NewContentDto[] newContents) {
        this.newContents = newContents;
    }

    public void setNewGroups(GroupDto[] newGroups) {
        this.newGroups = newGroups;
    }

    public void setNewPlaces(NewPlaceDto[] newPlaces) {
        this.newPlaces = newPlaces;
    }

    public void setVersionIds(Long[] versionIds) {
        this.versionIds = versionIds;
    }

    @Override
    public String toString() {
        // Version ids print via Arrays.toString, e.g. [1, 2], which already reads as a JSON number
        // list.
        String res = "{" + "\"versionIds\":" + Arrays.toString(getVersionIds());

        // Id string arrays go through toJsonString to get quoted elements; DTO arrays rely on each
        // element's toString inside Arrays.toString.
        res += ",\"deletedGroups\":" + toJsonString(getDeletedGroups());
        res += ",\"modifiedGroups\":" + Arrays.toString(getModifiedGroups());
        res += ",\"newGroups\":" + Arrays.toString(getNewGroups());

        res += ",\"deletedAnnotations\":" + toJsonString(getDeletedAnnotations());
        res += ",\"modifiedAnnotations\":" + Arrays.toString(getModifiedAnnotations());
        res += ",\"newAnnotations\":" + Arrays.toString(getNewAnnotations());

        res += ",\"deletedPlaces\":" + toJsonString(getDeletedPlaces());
        res += ",\"modifiedPlaces\":" + Arrays.toString(getModifiedPlaces());
        res += ",\"newPlaces\":" + Arrays.toString(getNewPlaces());

        res += ",\"deletedContents\":" + toJsonString(getDeletedContents());
        res += ",\"modifiedContents\":" + Arrays.toString(getModifiedContents());
        res += ",\"newContents\":" + Arrays.toString(getNewContents());

        res += "}";
        return res;
    }
}
