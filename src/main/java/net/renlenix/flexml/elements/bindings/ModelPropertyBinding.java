/*
 * Resolves a JavaFX property from a registered model class, looked up by the model and property
 * attributes through Models. Both must name a known model and field, and the field's type must be
 * a Property, or getProperty throws Flexception.
 */
package net.renlenix.flexml.elements.bindings;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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
				// An instance field is read from a new model, created by its default constructor.
				Object instance = null;
				// For a static field the instance stays null, which Field.get accepts.
				if (!Modifier.isStatic(field.getModifiers()))
				{
					Constructor<?> cons = model.getDeclaredConstructor();
					// setAccessible lets a non-public no-argument constructor be used.
					cons.setAccessible(true);
					instance = cons.newInstance();
				}
				return (Property<?>) field.get(instance);
			}
		}
		catch (SecurityException | IllegalArgumentException | ReflectiveOperationException e)
		{
			// Reflection failures are only printed, then fall through to the same Flexception as a
			// field that is not a Property.
			e.printStackTrace();
		}

		throw new Flexception("Unable to use field " + propertyName + " in " + modelName + " as a property");
	}

}
