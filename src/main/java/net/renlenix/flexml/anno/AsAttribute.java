package net.renlenix.flexml.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Defines an attribute base name on a XML file</p>
 * <p>Can be used with fields and methods</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
@Inherited
public @interface AsAttribute {
  /**
   * Gets the attribute name.
   *
   * @return the name of the attribute
   */
  String value();

}
