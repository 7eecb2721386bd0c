/*
 * Looks up the content of a named element through the parser, and local names shadow global ones.
 */
package net.renlenix.flexml.elements;

import net.renlenix.flexml.FlexParser;
import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.AsElement;

/**
 * The Class ReferenceElement.
 */
@AsElement("reference")
public class ReferenceElement {
  
  @AsAttribute("parser")
  private FlexParser parser;
  
  @AsAttribute("source")
  private String sourceName;

  /**
   * Gets the element or property content.
   *
   * @return the content
   */
  public Object getContent() throws Flexception {
    Object content = parser.getNamedContent(sourceName);
    // An unknown name and a named element with null content both lead to this exception.
    if(content == null) {
      throw new Flexception("Unknown reference " + sourceName);
    }
    return content;
  }
}
