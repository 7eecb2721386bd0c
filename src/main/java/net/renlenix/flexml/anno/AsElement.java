package net.renlenix.flexml.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Defines a class as Element (or internal element). It processes a given name.</p>
 * <p>From the tag point of view, the same tag may be used for different context. A father may be given to distinct them.</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AsElement {
  
  /**
   * Gets the name of the element tag.
   *
   * @return the name
   */
  String value();

  /**
   * Gets the parents names.
   *
   * @return all the potential parents tags, or an empty array
   */
  String[] parents() default {};
  
  /**
   * Gets the children names.
   *
   * @return all the potential child tags, or an empty array
   */
  String[] children() default {};
}
