package net.renlenix.flexml.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Defines a method that will be called as a controller method when a tag with action is found</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Inherited
public @interface OnAction {
  /**
   * Gets the action name.
   *
   * @return the action name
   */
  String value();
}
