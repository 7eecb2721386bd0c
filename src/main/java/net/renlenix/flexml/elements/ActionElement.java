/*
 * Handles a call tag: it stores the action attribute and, when the tag ends, passes that name to
 * Controllers.callAction.
 */
package net.renlenix.flexml.elements;

import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.AsElement;
import net.renlenix.flexml.anno.OnEnd;
import net.renlenix.flexml.internal.Controllers;

/**
 * The Class ActionElement.
 */
@AsElement("call")
public class ActionElement {
  
  @AsAttribute("action")
  private String action;

  @OnEnd
  private void onEnd() throws Flexception {
    Controllers.callAction(action);
  }
}
