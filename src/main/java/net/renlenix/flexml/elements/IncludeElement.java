/*
 * Parses another file when its tag ends and splices the result into the tree. The included
 * document is built under this tag's parent. Its content is wrapped in a new Element that is
 * attached to that parent and made the parser's current element. If a name is given, it is
 * registered locally.
 */
package net.renlenix.flexml.elements;

import net.renlenix.flexml.FlexParser;
import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.AsElement;
import net.renlenix.flexml.anno.OnEnd;
import net.renlenix.flexml.internal.Element;

/**
 * The Class IncludeElement.
 */
@AsElement("include")
public class IncludeElement {
  
  @AsAttribute("parser")
  private FlexParser parser;

  @AsAttribute("file")
  String file;
  
  @AsAttribute("name")
  String name;

  @OnEnd
  private void onEnd() throws Flexception {
    try {
      Element root = parser.getCurrentElement().getFather();
      
      Object content = parser.parse(root, file);
      Element elt = new Element(content);
      elt.setFather(root);
      parser.setCurrentElement(elt);
      if(name != null) {
        parser.setNamedElement(name, elt, false);
      }
    } catch (Flexception e) {
      // Keeps the original failure as the cause.
      throw new Flexception("Error including " + file, e);
    }
  }
}
