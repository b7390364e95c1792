package com.cyvotra.mylbw.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps an entity accessor (getter or setter) to a table column. EntityDao reads it by reflection;
 * the column type follows the getter's return type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Field {
    /**
     * In the entities shown only getters carry it; the column type follows the return type, e.g.
     * boolean for isDownloaded, Long for getVersion.
     */
    String name();

    boolean primary() default false;

    boolean autoIncrement() default false;

    boolean notNull() default false;

    /** An index named "index_" + name is created for the column. */
    boolean index() default false;
}
