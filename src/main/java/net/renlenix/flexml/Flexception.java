package net.renlenix.flexml;

/**
 * The Class Flexception.
 */
public class Flexception extends Exception {

  /**
   * Instantiates a new flexception.
   *
   * @param message the message
   */
  public Flexception(String message) {
    super(message);
  }

  /**
   * Instantiates a new flexception.
   *
   * @param cause the cause
   */
  public Flexception(Throwable cause) {
    // With no message given, the message is taken from the cause, as Throwable does.
    super(cause);
  }

  /**
   * Instantiates a new flexception.
   *
   * @param message the message
   * @param cause the cause
   */
  public Flexception(String message, Throwable cause) {
    super(message, cause);
  }

}
