package net.renlenix.flexml.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Defines a class as provider for a controller</p>
 * <p>This controller can be requested by its name.</p>
 * <p>Must inherit from the {@link net.renlenix.flexml.interfaces.Controller} interface.</p>
 * <p>When it is loaded, an instance is created and added to Controller Map, so it is shared</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AsController {
  /**
   * Gets the controller name.
   *
   * @return the name of the controller
   */
  String value();
}
