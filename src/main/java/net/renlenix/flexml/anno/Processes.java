package net.renlenix.flexml.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Defines a class as processor for a given instruction name.<br/>
 * <p>The class must implements the InstructionProcessor</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Processes {
  /**
   * Gets the name of the instruction to process
   *
   * @return the name of the instruction to process
   */
  String value();
}
