package net.renlenix.flexml.elements.bindings;

import javafx.beans.property.Property;

import net.renlenix.flexml.Flexception;

/**
 * The Interface BindingSource.
 */
public interface BindingSource {
	
	/**
	 * Gets the property.
	 *
	 * @return the property
	 * @throws Flexception the flexception
	 */
	Property<?> getProperty() throws Flexception;
}
