/*
 * BaseResponse subclass carrying an array of AnnotationDto, held by reference and null until
 * setAnnotations is called.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ResultAnnotations extends BaseResponse {
    @JsonField
    private AnnotationDto[] annotations;

    public AnnotationDto[] getAnnotations() {
        return annotations;
    }

    public void setAnnotations(AnnotationDto[] annotations) {
        this.annotations = annotations;
    }
}
