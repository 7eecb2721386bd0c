package net.renlenix.flexml.elements.bindings;

import java.lang.reflect.Field;

import javafx.beans.property.Property;

import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.Required;
import net.renlenix.flexml.internal.Models;

/**
 * The Class ModelPropertyBinding.
 */
public class ModelPropertyBinding
{
	Property<?> theProperty;
	
	@Required
	@AsAttribute("model")
	String modelName;
	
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
		Class<?> model = Models.getModelClass(modelName);

		if (model == null)
		{
			throw new Flexception("Unknown model " + modelName);
		}

		Field field = Models.getModelClassField(modelName, propertyName);
		if (field == null)
		{
			throw new Flexception("Unknown model field " + propertyName + " in " + modelName);
		}
		try
		{
			if (Property.class.isAssignableFrom(field.getType()))
			{
				// The model class itself is passed where an instance would go, so only a static
				// field yields a value here.
				return (Property<?>) field.get(model);
			}
		}
		catch (SecurityException | IllegalArgumentException | IllegalAccessException e)
		{
			// Reflection failures are only printed. Like a field that is not a Property, they end
			// in the generic exception below.
			e.printStackTrace();
		}

		throw new Flexception("Unable to use field " + propertyName + " in " + modelName + " as a property");
	}

}
