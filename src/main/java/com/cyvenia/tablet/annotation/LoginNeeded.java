/*
 * Marker annotation with no members, retained at runtime and applicable only to types.
 */
package com.cyvenia.tablet.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LoginNeeded {
}
