package net.renlenix.flexml.elements.bindings;

import javafx.beans.property.Property;

import net.renlenix.flexml.FlexParser;
import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.Required;
import net.renlenix.flexml.internal.Element;

/**
 * The Class ElementPropertyBinding.
 */
public abstract class ElementPropertyBinding
{
	@AsAttribute("parser")
	private FlexParser parser;

	Property<?> theProperty;
	
	@AsAttribute("reference")
	private String elementName;
	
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
		// The parser attribute must be set before this call. The reference names an element of
		// the parser's name maps.
		Element referredElement = parser.getNamedElement(elementName);
		
		if (referredElement == null)
		{
			throw new Flexception("Bad element for property");
		}
		
		// Unlike the current-element binding, this reads the attribute from the referred element
		// itself.
		Object ref = referredElement.getAttributeContent(propertyName);

		if(ref instanceof Property)
		{
			return (Property<?>) ref;
		}
		throw new Flexception("Field is not a property");
	}

}
