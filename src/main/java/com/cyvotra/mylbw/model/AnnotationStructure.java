package com.cyvotra.mylbw.model;

import java.util.List;

import unnamed.Column;

/**
 * Groups one annotation with its place and its contents; no Table annotation, so it is not stored
 * as a row itself.
 */
public class AnnotationStructure {
    @Column
    private Annotation annotation;
    /**
     * May be null until set; nothing here creates the list.
     */
    @Column
    private List<AnnotationContent> contents;
    @Column
    private AnnotationPlace place;

    public Annotation getAnnotation() {
        return annotation;
    }

    /**
     * @return the contents
     */
    public List<AnnotationContent> getContents() {
        return contents;
    }

    /**
     * @return the place
     */
    public AnnotationPlace getPlace() {
        return place;
    }

    public void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
    }

    /**
     * @param contents the contents to set
     */
    public void setContents(List<AnnotationContent> contents) {
        this.contents = contents;
    }

    /**
     * @param place the place to set
     */
    public void setPlace(AnnotationPlace place) {
        this.place = place;
    }

}
