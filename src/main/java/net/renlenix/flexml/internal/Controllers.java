package net.renlenix.flexml.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renlenix.flexml.FlexParser;
import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.AsController;
import net.renlenix.flexml.anno.OnAction;

/**
 * The controllers container. 
 *
 */
public final class Controllers
{
	/** The controller classes container. */
	private static Map<String, Class<?>> controllersMap = new HashMap<>();
	/**
	 * Keyed by controller annotation value, then by action name or OnAction value.
	 */
	private static Map<String, Map<String, Method>> actionsMap = new HashMap<>();

	/**
	 * Instantiates a new controllers.
	 */
	private Controllers()
	{
	}

	/**
	 * Controllers are scanned once, when this class loads. A failure becomes
	 * ExceptionInInitializerError, and the class cannot be used afterwards.
	 */
	static
	{
		try
		{
			parseAllControllers();
		}
		catch (Flexception e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}
	
	/**
	 * Gets the controller class found by its name.
	 *
	 * @param controllerName the controller name
	 * @return the controller class
	 */
	public static Class<?> getModelClass(String controllerName)
	{
		return controllersMap.get(controllerName);
	}
	
	/**
	 * Call an action (static method in controller)
	 * 
	 * @param compoundName the name of the method to call, with controller name
	 * @throws Flexception
	 */
	public static void callAction(String compoundName) throws Flexception
	{
		int sub = compoundName.lastIndexOf(".");
		// The name splits at the last dot, so "a.b.save" gives controller "a.b" and action "save".
		// A name without a dot, or starting with it, is rejected.
		if (sub < 1)
		{
			throw new Flexception("Bad compound action name ; " + compoundName);
		}
		
		callAction(compoundName.substring(0, sub), compoundName.substring(sub + 1));
	}

	/**
	 * Call an action (static method in controller) using the two parts of its name
	 * 
	 * @param controllerName the controller name
	 * @param actionName the action name
	 * @throws Flexception
	 */
	public static void callAction(String controllerName, String actionName) throws Flexception
	{
		Map<String, Method> map = actionsMap.get(controllerName);
		// An unknown controller name returns silently. Only an unknown action in a known
		// controller throws.
		if (map != null)
		{
			Method method = map.get(actionName);
			if (method != null)
			{
				try
				{
					// Null receiver, since only static methods are registered.
					method.invoke(null);
				}
				catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
				{
					throw new Flexception("Bad action execution for " + controllerName + "." + actionName, e);
				}
				return;
			}
			
			throw new Flexception("Unknown action : " + controllerName + "." + actionName);
		}
		
	}

	/**
	 * Parses all controllers to initialize the container.
	 *
	 * @throws Flexception the flexception
	 */
	private static void parseAllControllers() throws Flexception
	{
		List<String> classNames = FlexParser.getScanner().getNamesOfClassesWithAnnotation(AsController.class);
		
		for (String className : classNames)
		{
			Map<String, Method> map = new HashMap<>();
			Class<?> foundClass = null;
			try
			{
				foundClass = ClassLoader.getSystemClassLoader().loadClass(className);
				// Registered under the fully qualified name here, and also under the annotation
				// value below. Actions are reachable only through the annotation value.
				controllersMap.put(className, foundClass);
				parseControllerMethods(foundClass, map);
			}
			catch (ClassNotFoundException e1)
			{
				throw new Flexception("Unable to load class " + className, e1);
			}

			// foundClass is never null here, because a load failure has already thrown.
			if (foundClass.getAnnotation(AsController.class) != null)
			{
				String controllerName = foundClass.getAnnotation(AsController.class).value();
				controllersMap.put(controllerName, foundClass);
				actionsMap.put(controllerName, map);
			}
		}
	}

	/**
	 * Register the static methods without parameters of the class and its superclasses,
	 * named by their action annotation when present.
	 *
	 * @param parsedClass the parsed class
	 * @param map the map receiving the methods
	 */
	private static void parseControllerMethods(Class<?> parsedClass, Map<String, Method> map)
	{
		// Superclasses are parsed first, so a subclass method with the same key overwrites the
		// inherited one.
		if (!Object.class.equals(parsedClass))
		{
			parseControllerMethods(parsedClass.getSuperclass(), map);
		}

		for (Method method : parsedClass.getDeclaredMethods())
		{
			if (!Modifier.isTransient(method.getModifiers()))
			{
				if (Modifier.isStatic(method.getModifiers()))
				{
					if (method.getParameterCount() == 0)
					{
						// Lets private static methods be invoked later by callAction.
						method.setAccessible(true);
						String methodName = method.getName();
						if (method.isAnnotationPresent(OnAction.class))
						{
							OnAction anno = method.getAnnotation(OnAction.class);
							// The annotation value replaces the method name as key. A later
							// duplicate key overwrites the earlier entry.
							methodName = anno.value();
						}
						map.put(methodName, method);
					}
				}
			}
		}
	}
}
