/*
 * BaseResponse subtype that returns, in one response, arrays of annotations, contents, groups and
 * places, plus an int annotationsVersion, each marked @ApiField. The getters hand back the same
 * arrays the setters stored, without copying, so a change to a returned array shows in this
 * object.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ResultUpdateAnnotations extends BaseResponse {

    @ApiField
    private AnnotationInfoDto[] annotations;
    @ApiField
    private int                 annotationsVersion;
    @ApiField
    private ContentInfoDto[]    contents;
    @ApiField
    private GroupInfoDto[]      groups;
    @ApiField
    private PlaceInfoDto[]      places;

    public AnnotationInfoDto[] getAnnotations() {
        return annotations;
    }

    public int getAnnotationsVersion() {
        return annotationsVersion;
    }

    public ContentInfoDto[] getContents() {
        return contents;
    }

    public GroupInfoDto[] getGroups() {
        return groups;
    }

    public PlaceInfoDto[] getPlaces() {
        return places;
    }

    public void setAnnotations(AnnotationInfoDto[] annotations) {
        this.annotations = annotations;
    }

    public void setAnnotationsVersion(int annotationsVersion) {
        this.annotationsVersion = annotationsVersion;
    }

    public void setContents(ContentInfoDto[] contents) {
        this.contents = contents;
    }

    public void setGroups(GroupInfoDto[] groups) {
        this.groups = groups;
    }

    public void setPlaces(PlaceInfoDto[] places) {
        this.places = places;
    }

}
