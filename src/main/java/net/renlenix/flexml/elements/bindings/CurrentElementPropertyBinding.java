/*
 * Resolves a JavaFX property, named by the property attribute, on the element two levels above the
 * referred element; the source and target subclasses share this lookup.
 */
package net.renlenix.flexml.elements.bindings;

import javafx.beans.property.Property;

import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.Required;
import net.renlenix.flexml.internal.Element;

/**
 * The Class CurrentElementPropertyBinding.
 */
public abstract class CurrentElementPropertyBinding
{
	Property<?> theProperty;
	
	@AsAttribute("element")
	private Element referredElement;
	
	@Required
	@AsAttribute("property")
	String propertyName;

	/**
	 * Gets the property.
	 *
	 * @return the property
	 * @throws Flexception the flexception
	 */
	public Property<?> getProperty() throws Flexception
	{
		if (referredElement == null)
		{
			throw new Flexception("Bad element for property");
		}
		
		// Reads the attribute from the grandfather of the referred element, not from the referred
		// element itself.
		Object ref = referredElement.getFather().getFather().getAttributeContent(propertyName);

		if(ref instanceof Property)
		{
			return (Property<?>) ref;
		}
		throw new Flexception("Field is not a property");
	}

}
