package net.renlenix.flexml.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Defines a class as provider for a model</p>
 * <p>This model can be requested by its name.</p>
 * <p>When requested, a new instance of the class is created by using a default constructor</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AsModel {
  /**
   * Gets the model name.
   *
   * @return the name of the model
   */
  String value();
}
