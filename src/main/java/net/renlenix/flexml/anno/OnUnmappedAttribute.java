package net.renlenix.flexml.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Defines a method that will be called when the SAX parser has found the tag but no attribute is precisely matching</p>
 * <p>the method should have a single argument, a FlexAttribute</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Inherited
public @interface OnUnmappedAttribute {

}
