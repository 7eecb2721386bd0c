package net.renlenix.flexml.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renlenix.flexml.FlexParser;
import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.AsModel;

/**
 * The Class Models stores the described model in memory.
 */
public final class Models {

	/** The models map. */
	private static Map<String, Class<?>> modelsMap = new HashMap<>();
	
	/** The model attributes maps. */
	private static Map<String, Map<String, Field>> modelAttributesMap = new HashMap<>();

	/**
	 * Private constructor, no instances.
	 */
	private Models() {
	}

	static	{
		try {
			parseAllModels();
		}
		catch (Flexception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Gets the model class given its name.
	 *
	 * @param modelName the model name
	 * @return the model class
	 */
	public static Class<?> getModelClass(final String modelName) 
	{
		// Only AsModel values resolve here, not class names.
		return modelsMap.get(modelName);
	}

	/**
	 * Gets the model class field associated with an attribute name from its model class.
	 *
	 * @param modelName the model name
	 * @param fieldName the field name
	 * @return the model class field
	 */
	public static Field getModelClassField(final String modelName, final String fieldName) 
	{
		Field ret = null;
		Map<String, Field> map = modelAttributesMap.get(modelName);
		if(map != null) {
			ret = map.get(fieldName);
		}
		
		return ret;
	}

	/**
	 * Parses all the models
	 *
	 * @throws Flexception the exception
	 */
	private static void parseAllModels() throws Flexception
	{
		modelsMap = new HashMap<>();
		List<String> classNames = FlexParser.getScanner().getNamesOfClassesWithAnnotation(AsModel.class);

        for(String className : classNames) {
        	Map<String, Field> map = new HashMap<>();
        	Class<?> foundClass;
        	try {
        		foundClass = ClassLoader.getSystemClassLoader().loadClass(className);
        		// The same attribute map is registered under the full class name and again under
        		// the AsModel value. getModelClassField therefore answers to either key.
        		modelAttributesMap.put(className, map);
        		parseModelFields(foundClass, map);
	        }
	        catch (ClassNotFoundException e1) {
	            throw new Flexception("Unable to load class " + className, e1);
	        }

        	if(foundClass.getAnnotation(AsModel.class) != null) {
        		String modelName = foundClass.getAnnotation(AsModel.class).value();
        		modelsMap.put(modelName, foundClass);
        		modelAttributesMap.put(modelName, map);
        	}
        }
	}

	/**
	 * Parses the model fields and their annotations.
	 *
	 * @param parsedClass the parsed class
	 * @param map the map to fill with attribute names and fields
	 */
	private static void parseModelFields(final Class<?> parsedClass, Map<String, Field> map) {
		/** to parse first the inherited fields */
		if(!Object.class.equals(parsedClass)) {
			// Superclass fields come first, so subclass fields with the same attribute name
			// replace inherited ones.
			parseModelFields(parsedClass.getSuperclass(), map);
		}
		/** parse fields */
		for(Field field : parsedClass.getDeclaredFields()) {
			// Static and instance fields become model attributes, unless they are transient.
			if(!Modifier.isTransient(field.getModifiers())) {
				field.setAccessible(true);
				String fieldName = field.getName();
				if(field.isAnnotationPresent(AsAttribute.class)) {
					AsAttribute anno = field.getAnnotation(AsAttribute.class);
					fieldName = anno.value();
				}
				map.put(fieldName, field);
			}
		}
	}
}
