/*
 * Binds two JavaFX properties gathered from child elements. Each typed end handler stores the
 * property from a BindingTarget or a BindingSource child. The handler with no arguments then binds
 * them, so both children must have ended by then.
 */
package net.renlenix.flexml.elements;

import javafx.beans.property.Property;
import javafx.beans.value.ObservableValue;

import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.AsElement;
import net.renlenix.flexml.anno.OnEnd;
import net.renlenix.flexml.elements.bindings.BindingSource;
import net.renlenix.flexml.elements.bindings.BindingTarget;

/**
 * The Class BindElement.
 */
@AsElement("bind")
public class BindElement {
  Property<?> source;
  Property<?> target;
  @AsAttribute("bidirectional")
  boolean bidirectional = false;
  
  @OnEnd
  private void onEnd(BindingTarget element) throws Flexception {
    target = element.getProperty();
  }
  @OnEnd
  private void onEnd(BindingSource element) throws Flexception {
    source = element.getProperty();
  }

  @SuppressWarnings("unchecked")
  @OnEnd
  private void onEnd() throws Flexception {
    // Both children must have set a property. The runtime classes of the current values are
    // compared, and a mismatch binds nothing. A null value matches any class.
    if((target == null) || (source == null)) {
      throw new Flexception("A bind needs a source and a target");
    }
    Object targetBean = target.getValue();
    Object sourceBean = source.getValue();
    boolean anyNull = (targetBean == null) || (sourceBean == null);
    // Bidirectional binding needs identical runtime classes; for example, an Integer and a Double
    // skip binding.
    if(bidirectional) {
      if(anyNull || targetBean.getClass().equals(sourceBean.getClass())) {
        ((Property<Object>)source).bindBidirectional((Property<Object>)target);
      }
    }
    else {
      // One-way binding accepts a source whose class is the target's class or a subclass of it,
      // such as an Integer source for a Number target.
      if(anyNull || targetBean.getClass().isAssignableFrom(sourceBean.getClass())) {
        // Any existing binding on the target is dropped before the new binding is made.
        target.unbind();
        ((Property<Object>)target).bind((ObservableValue<? extends Object>)source);
      }
    }
  }
}
