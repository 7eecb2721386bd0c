package net.renlenix.flexml.internal;

import io.github.lukehutch.fastclasspathscanner.FastClasspathScanner;
import io.github.lukehutch.fastclasspathscanner.scanner.ScanResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.Property;

import net.renlenix.flexml.FlexParser;
import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.AsElement;
import net.renlenix.flexml.anno.OnCharacters;
import net.renlenix.flexml.anno.OnEnd;
import net.renlenix.flexml.anno.OnEnter;
import net.renlenix.flexml.anno.OnUnmappedAttribute;
import net.renlenix.flexml.anno.Required;
import net.renlenix.flexml.elements.ReferenceElement;

/**
 * The Class ElementType stores the described elements in memory.
 */
public final class ElementType
{
	/** The existing classes map. */
	private static Map<String, String> existingClassesMap = new HashMap<>();

	/** The elements map. */
	private static Map<String, ElementType> elementsMap = new HashMap<>();

	/** The element classes map. */
	private static Map<Class<?>, String> elementClassesMap = new HashMap<>();

	/** The element name. */
	private String name;

	/** The content class. */
	private Class<?> contentClass;

	/** The unmapped attribute method. */
	private Method unmappedAttributeMethod;

	/** The enter method. */
	private Method enterMethod;

	/** The end method. */
	private Method endMethod;

	/** The characters method. */
	private Method charactersMethod;

	/** The list of required attributes. */
	private List<String> requiredAttributesList = new LinkedList<>();

	/** The list of required fathers. */
	private List<String> requiredFathersList = new LinkedList<>();

	/** The list of possible children. */
	private List<String> possibleChildrenList = new LinkedList<>();

	/** The list of super types. */
	private List<String> superTypesList = new LinkedList<>();

	/** The fields map. */
	private Map<String, Field> fieldsMap = new HashMap<>();

	/** The methods map. */
	private Map<String, Method> methodsMap = new HashMap<>();

	/** The end methods map. */
	private Map<Class<?>, Method> endMethodsMap = new HashMap<>();

	/** The constructors map. */
	private Map<Class<?>, Constructor<?>> constructorsMap = new HashMap<>();

	/**
	 * Static : get class names and parse existing element classes.
	 */
	static {
		// The element classes are scanned once here and wrapped as ExceptionInInitializerError,
		// since a static initializer cannot throw a checked Flexception. After such a failure,
		// every later use of this class fails with NoClassDefFoundError.
		parseClasses(null);
		try {
			parseElementClasses();
		}
		catch (Flexception e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	
	/**
	 * Instantiates a new element type.
	 *
	 * @param foundClass the found class
	 * @throws Flexception the exception
	 */
	private ElementType(final Class<?> foundClass) throws Flexception {
		try {
			this.contentClass = foundClass;
			AsElement anno = foundClass.getAnnotation(AsElement.class);
			if(anno != null) {
				name = anno.value();
				String[] parents = anno.parents();
				if(parents.length > 0) {
					for(String parent : parents) {
						requiredFathersList.add(parent);
					}
				}

				String[] children = anno.children();
				if(children.length > 0) {
					for(String child : children) {
						possibleChildrenList.add(child);
					}
				}

				Class<?> parsedClass = foundClass.getSuperclass();
				// Collects the AsElement names of strict ancestors only, never the class's own
				// name. derivesOfElementType relies on this to accept subtypes of the parents and
				// children listed in the annotation.
				while((!Object.class.equals(parsedClass))) {
					AsElement superanno = parsedClass.getAnnotation(AsElement.class);
					if(superanno != null) {
						superTypesList.add(superanno.value());
					}
					parsedClass = parsedClass.getSuperclass();
				}

				parseFields(foundClass);
				// Annotated classes get both fields and methods parsed. Plain classes in the else
				// branch get fields only, so they have no OnEnter, OnEnd, OnCharacters or method
				// attributes.
				parseMethods(foundClass, true);
			}
			else {
				// Short name after the last dot, e.g. "a.b.Foo" gives "Foo". With no dot,
				// lastIndexOf returns -1 and the whole name is kept.
				name = foundClass.getName().substring(foundClass.getName().lastIndexOf(".") + 1);
				parseFields(contentClass);
			}
		}
		catch(Exception e) {
			// Any reflective failure, including a runtime one, reaches the caller as a
			// Flexception.
			throw new Flexception("Error creating element for : " + foundClass, e);
		}
	}

	/**
	 * Instantiates a new element type from a class name.
	 *
	 * @param foundClassName the found class name
	 * @throws Flexception the exception
	 */
	private ElementType(final String foundClassName) throws Flexception {
		try {
			// This instance is not stored in elementsMap, so each lookup of a plain class name
			// builds and parses a new ElementType.
			contentClass = ClassLoader.getSystemClassLoader().loadClass(foundClassName);
			name = foundClassName.substring(foundClassName.lastIndexOf(".") + 1);
			parseFields(contentClass);
		}
		catch (SecurityException | ClassNotFoundException e) {
			throw new Flexception("Error creating element for : " + foundClassName, e);
		}
	}

	/**
	 * Gets the element type.
	 *
	 * @param name the name
	 * @return the element type
	 * @throws Flexception the exception
	 */
	public static ElementType getElementType(final String name) throws Flexception
	{
		ElementType found = elementsMap.get(name);
		if(found == null) {
			// Falls back to a plain class whose short name is unique on the scanned classpath.
			// Returns null if the name is neither an element name nor such a class.
			String realClassName = existingClassesMap.get(name);
			if(realClassName != null) {
				found = new ElementType(realClassName);
			}
		}
		return found;
	}

	/**
	 * Gets the element type.
	 *
	 * @param contentType the content type
	 * @return the element type
	 */
	public static ElementType getElementType(final Class<?> contentType)
	{
		ElementType ret = null;
		String refName = elementClassesMap.get(contentType);
		if(refName != null) {
			ret = elementsMap.get(refName);
		}

		// Walks up the superclass chain, so a subclass without its own AsElement gets the type of
		// its nearest annotated ancestor.
		if((ret == null) && (!Object.class.equals(contentType))) {
			ret = getElementType(contentType.getSuperclass());
		}
		return ret;
	}

	/**
	 * Gets the field.
	 *
	 * @param key the key
	 * @return the field
	 */
	public Field getField(String key) {
		return fieldsMap.get(key);
	}

	/**
	 * Gets the content class.
	 *
	 * @return the content class
	 */
	public Class<?> getContentClass() {
		return contentClass;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Checks if is this an illegal father for the given child.
	 *
	 * @param father the father
	 * @return true, if is illegal father
	 */
	public boolean isIllegalFather(final Element father) {
		// A null father (root element) or an empty parents list never makes a father illegal. A
		// father outside the list is still accepted when it declares, as a possible child, a type
		// this one derives from.
		boolean ret = (((father != null) && (!requiredFathersList.isEmpty())) && (!requiredFathersList.contains(father.getType().getName())));
		if((father != null) && (ret)) {
			for(String childTypeName : father.getType().possibleChildrenList) {
				if(derivesOfElementType(childTypeName)) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Checks if is this an illegal child type for the given father element.
	 *
	 * @param childType the child type
	 * @return true, if is illegal child type
	 */
	public boolean isIllegalChildType(final ElementType childType) {
		// An empty children list accepts any child. A child not named in the list is still
		// accepted if it derives from a listed type.
		boolean ret = (((childType != null) && (!possibleChildrenList.isEmpty())) && (!possibleChildrenList.contains(childType.getName())));
		if((childType != null) && (ret)) {
			for(String childTypeName : possibleChildrenList) {
				if(childType.derivesOfElementType(childTypeName)) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Derives of.
	 *
	 * @param typeName the type name
	 * @return true, if successful
	 */
	public boolean derivesOfElementType(final String typeName) {
		return ((typeName != null) && (!superTypesList.isEmpty()) && (superTypesList.contains(typeName)));
	}

	/**
	 * Creates the content instance for the given father element.
	 *
	 * @param father the father element
	 * @return the object
	 * @throws Flexception the exception
	 */
	public Object createContentInstance(final Element father) throws Flexception {
		Object object = null;
		Constructor<?> theConstructor = null;
		if(father != null) {
			// Constructors are cached per father content class, so the reflective search runs once
			// per pairing of father and child type.
			theConstructor = constructorsMap.get(father.getType().getContentClass());
			if(theConstructor == null) {
				theConstructor = ElementType.getContentInstanceConstructor(father.getContent(), getContentClass());
				constructorsMap.put(father.getType().getContentClass(), theConstructor);
			}
			object = createContentInstance(father.getContent(), theConstructor);
		}
		else {
			// With no father there is no one-argument constructor, and the no-argument constructor
			// is always used.
			object = createContentInstance(null, theConstructor);
		}
		return object;
	}

	/**
	 * Creates the content instance with the given father object and the given constructor.
	 *
	 * @param fatherContent the father content
	 * @param theConstructor the constructor to use, or null for the default one
	 * @return the object
	 * @throws Flexception the exception
	 */
	public Object createContentInstance(Object fatherContent, Constructor<?> theConstructor) throws Flexception {
		Object object = null;
		if(theConstructor != null) {
			try
			{
				object = theConstructor.newInstance(fatherContent);
			}
			catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
			{
				throw new Flexception("can not interpret element start : " + name, e);
			}
		}

		// Reached when no father-taking constructor was given. setAccessible lets a private
		// no-argument constructor work too.
		if(object == null) {
			try
			{
				Constructor<?> cons = contentClass.getDeclaredConstructor();
				cons.setAccessible(true);
				object = cons.newInstance();
			}
			catch (InstantiationException | IllegalAccessException | IllegalArgumentException | SecurityException | NoSuchMethodException | InvocationTargetException e)
			{
				throw new Flexception("can not interpret element start : " + name, e);
			}
		}
		return object;
	}

	/**
	 * Gets the constructor to use for content creation.
	 *
	 * @param fatherContent the father content
	 * @param myClass the my class
	 * @return the content instance constructor
	 * @throws Flexception the exception
	 */
	public static Constructor<?> getContentInstanceConstructor(final Object fatherContent, final Class<?> myClass) throws Flexception {
		Constructor<?> theConstructor = null;
		Constructor<?> correctConstructor = null;
		Constructor<?> possibleConstructor = null;

		// Only public one-argument constructors are candidates. An exact parameter type match wins
		// over a merely assignable one. Among several of the same kind, the last in
		// getConstructors order is kept, and that order is unspecified. Null fatherContent yields
		// null.
		for(Constructor<?> con : myClass.getConstructors()) {
			if((con.getParameterCount() == 1) && (fatherContent != null) && (con.getParameters()[0].getType().equals(fatherContent.getClass()))) {
				correctConstructor = con;
			}
			else if((con.getParameterCount() == 1) && (fatherContent != null) && (con.getParameters()[0].getType().isAssignableFrom(fatherContent.getClass()))) {
				possibleConstructor = con;
			}
		}
		if(correctConstructor == null) {
			theConstructor = possibleConstructor;
		}
		else {
			theConstructor = correctConstructor;
		}

		return theConstructor;
	}

	/**
	 * Sets the working fields for the given element.
	 *
	 * @param element the element
	 * @param parser the parser
	 * @throws Flexception the exception
	 */
	public void setWorkingFields(final Element element, final FlexParser parser) throws Flexception {
		if(element.getContent() != null) {
			// The keys "parser" and "element" are attribute names, so they also match fields
			// renamed to those names with AsAttribute. Content is injected only when it exists.
			Field field = fieldsMap.get("parser");
			if(field != null) {
				try {
					field.set(element.getContent(), parser);
				}
				catch (IllegalArgumentException | IllegalAccessException e) {
					throw new Flexception("can not set parser field : ", e);
				}
			}

			field = fieldsMap.get("element");
			if(field != null) {
				try {
					field.set(element.getContent(), element);
				}
				catch (IllegalArgumentException | IllegalAccessException e) {
					throw new Flexception("can not set element field : ", e);
				}
			}
		}
	}
	
	/**
	 * Gets the value of an attribute field in the element content.
	 *
	 * @param element the element
	 * @param fieldName the attribute name
	 * @return the field value
	 * @throws Flexception the exception
	 */
	public Object getAttribute(final Element element, final String fieldName) throws Flexception {
		Object ret = null;
		Field field = fieldsMap.get(fieldName);
		if(field != null) {
			try
			{
				ret = field.get(element.getContent());
			}
			catch (IllegalArgumentException | IllegalAccessException e)
			{
				throw new Flexception("Error getting attribute field : " + fieldName, e);
			}
		}
		else {
			// An unknown name is an error here rather than a null result; attribute methods are
			// not consulted.
			throw new Flexception("No such attribute field : " + fieldName);
		}
		return ret;
	}

	/**
	 * Sets the element as attribute.
	 *
	 * @param father the father
	 * @param childName the child name
	 * @param child the child
	 * @throws Flexception the exception
	 */
	public void setAttribute(final Element father, final String childName, final Element child) throws Flexception {
		setAttribute(father, childName, child.getContent());
	}

	/**
	 * Sets the attribute, using a string value.
	 *
	 * @param element the element
	 * @param childName the child name
	 * @param value the value
	 * @throws Flexception the exception
	 */
	public void setAttribute(final Element element, final String childName, final String value) throws Flexception {
		setAttribute(element, childName, (Object) value);
	}

	/**
	 * Sets the attribute, using any value type.
	 *
	 * @param element the element
	 * @param childName the name of the field/method
	 * @param value the value
	 * @throws Flexception the exception
	 */
	private void setAttribute(final Element element, final String childName, final Object value) throws Flexception {
		Field field = fieldsMap.get(childName);
		Method method = methodsMap.get(childName);
		// A field wins over an attribute method of the same name.
		if(field != null) {
			Class<?> fieldType = field.getType();
			if(Property.class.isAssignableFrom(fieldType)) {
				try
				{
					@SuppressWarnings("unchecked")
					Property<Object> prop = ((Property<Object>)field.get(element.getContent()));
					// For a String value, the conversion target is the class of the property's
					// current value. The property therefore must already hold a non-null value.
					Object content = prop.getValue();
					Object newContent = value;					
					if(value instanceof String) {
						newContent = typeValue(content.getClass(), (String) value);
					}
					prop.setValue(newContent);
				}
				catch (IllegalArgumentException | IllegalAccessException e)
				{
					throw new Flexception("Error setting attribue field for : " + name + " as " + value, e);
				}
			}
			else {				
				Object content = value;
				if(value instanceof String) {
					// Strings are converted by the declared field type. A ReferenceElement stands
					// for its own content.
					content = typeValue(field.getType(), (String) value);
				}
				else if((value instanceof ReferenceElement)) {
					content= ((ReferenceElement) value).getContent();
				}
				try
				{
					field.set(element.getContent(), content);
				}
				catch (IllegalArgumentException | IllegalAccessException e)
				{
					throw new Flexception("Error setting attribue field for : " + childName + " as " + value, e);
				}
			}
		}
		else if(method != null) {
			try
			{
				// Methods get the value unconverted, so a method receiving text attributes must
				// accept a String.
				method.invoke(element.getContent(), value);
			}
			catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
			{
				throw new Flexception("Error setting attribue method for : " + childName + " as " + value, e);
			}
		}
		else {
			// "name" and "as" are silently ignored when unmapped. Any other unmapped attribute
			// goes to the OnUnmappedAttribute method, or fails if there is none.
			if(!"name".equals(childName)) {
				if(!"as".equals(childName)) {
					if(unmappedAttributeMethod == null) {
						throw new Flexception("Unmapped attribue : " + childName + " as " + value);
					}
					else {
						try
						{
							unmappedAttributeMethod.invoke(element.getContent(), childName, value);
						}
						catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
						{
							throw new Flexception("Error setting unmapped attribue for : " + childName + " as " + value, e);
						}
					}
				}
			}
		}
	}

	/**
	 * Scan everything under the pack package to find anything related to ElementType
	 *  classes definition.
	 *
	 * @param pack Name of the usual start package (can be null).
	 */
	public static void parsePackages(final String pack)
	{
		// A null package is ignored, since the default scan already ran at class initialization.
		if(pack != null) {
			parseClasses(pack);
		}
	}

	/**
	 * Parses all the classes
	 *
	 * @param pack the pack to find in
	 */
	private static void parseClasses(final String pack)
	{
		ScanResult scanner = FlexParser.getScanner();
		if(pack != null) {
			scanner = (new FastClasspathScanner(pack)).scan();
		}
		List<String> result = scanner.getNamesOfAllClasses();
		List<String> doubles = new LinkedList<>();
        for(String className : result) {
            // Classes in the default package have no dot and are skipped.
            if(className.contains(".")) {
            	String shortName = className.substring(className.lastIndexOf(".") + 1);
            	// A short name met again for another class, whether in this scan or already mapped
            	// from an earlier one, is dropped entirely. Only unambiguous short names resolve
            	// through getElementType(String).
            	if(!existingClassesMap.containsKey(shortName)) {
                	existingClassesMap.put(shortName, className);
            	}
            	else if(!className.equals(existingClassesMap.get(shortName)) && !doubles.contains(shortName)){
            		doubles.add(shortName);
            	}
            }
        }
        for(String shortName : doubles) {
        	existingClassesMap.remove(shortName);
        }
	}

	/**
	 * Parses the element classes.
	 *
	 * @throws Flexception the flexception
	 */
	private static void parseElementClasses() throws Flexception
	{
		ScanResult scanner = FlexParser.getScanner();
		List<String> result = scanner.getNamesOfClassesWithAnnotation(AsElement.class.getName());

        for(String className : result) {
        	try {
        		Class<?> foundClass = ClassLoader.getSystemClassLoader().loadClass(className);
        		ElementType element = new ElementType(foundClass);
        		elementClassesMap.put(foundClass, element.name);
        		// Two classes with the same element name: the later one in scan order replaces the
        		// earlier.
        		elementsMap.put(element.name, element);
        	}
        	catch (ClassNotFoundException | SecurityException e1) {
        		throw new Flexception("Error parsing class for : " + className, e1);
        	}
        }
	}

	/**
	 * Parses the fields and their annotations.
	 *
	 * @param parsedClass the parsed class
	 */
	private void parseFields(final Class<?> parsedClass) {
		/** to parse first the inherited fields */
		if(!Object.class.equals(parsedClass)) {
			// Superclass fields are registered first, so a subclass field with the same attribute
			// name replaces the inherited one.
			parseFields(parsedClass.getSuperclass());
		}
		/** parse fields */
		for(Field field : parsedClass.getDeclaredFields()) {
			// Transient fields are never mapped. Static fields are.
			if(!Modifier.isTransient(field.getModifiers())) {
				field.setAccessible(true);
				String fieldName = field.getName();
				if(field.isAnnotationPresent(AsAttribute.class)) {
					AsAttribute anno = field.getAnnotation(AsAttribute.class);
					fieldName = anno.value();
				}
				fieldsMap.put(fieldName, field);
				if(field.isAnnotationPresent(Required.class)) {
					requiredAttributesList.add(fieldName);
				}
			}
		}
	}

	/**
	 * Parses the methods and their annotations.
	 *
	 * @param parsedClass the parsed class
	 * @param parseInterfaces whether to parse the implemented interfaces too
	 */
	private void parseMethods(final Class<?> parsedClass, boolean parseInterfaces) {
		if(parseInterfaces) {
			/** to parse first the interface methods */
			Class<?>[] interfaces = parsedClass.getInterfaces();
			// Only the element class's own direct interfaces are scanned; interfaces of its
			// superclasses are not. Interfaces, then superclasses, then declared methods are
			// registered, so later entries override earlier ones.
			if(interfaces != null) {
				for(Class<?> interfaceClass : interfaces) {
					parseMethods(interfaceClass, false);
				}
			}
		}
		/** to parse first the inherited methods */
		if((!Object.class.equals(parsedClass)) && (!parsedClass.isInterface())) {
			parseMethods(parsedClass.getSuperclass(), false);
			}

		/** parse methods */
		for(Method method : parsedClass.getDeclaredMethods()) {
			// The branches are exclusive. A method carrying AsAttribute with one parameter is
			// never also registered as an end handler.
			if(method.isAnnotationPresent(AsAttribute.class) && (method.getParameterCount() == 1)) {
				method.setAccessible(true);
				AsAttribute anno = method.getAnnotation(AsAttribute.class);
				String fieldName = anno.value();
				methodsMap.put(fieldName, method);
				if(method.isAnnotationPresent(Required.class)) {
					requiredAttributesList.add(fieldName);
				}
			}
			else if(method.isAnnotationPresent(OnEnd.class) && (method.getParameterCount() == 1)) {
				method.setAccessible(true);
				// Keyed by the exact parameter type; getEndMethod(Class, boolean) resolves a
				// father class against these keys.
				endMethodsMap.put(method.getParameters()[0].getType(), method);
			}
			else if(method.isAnnotationPresent(OnEnd.class) && (method.getParameterCount() == 0)) {
				method.setAccessible(true);
				endMethod = method;
			}
			else if(method.isAnnotationPresent(OnEnter.class) && (method.getParameterCount() == 0)) {
				method.setAccessible(true);
				enterMethod = method;
			}
			else if(method.isAnnotationPresent(OnUnmappedAttribute.class) &&
					(method.getParameterCount() == 2) && 
					(String.class.isAssignableFrom(method.getParameterTypes()[0])) && 
					(String.class.isAssignableFrom(method.getParameterTypes()[1]))) {
				method.setAccessible(true);
				unmappedAttributeMethod = method;
			}
			else if(method.isAnnotationPresent(OnCharacters.class) &&
					(method.getParameterCount() == 1) && 
					(String.class.isAssignableFrom(method.getParameterTypes()[0]))) {
				method.setAccessible(true);
				charactersMethod = method;
			}
		}
	}
	
	public List<String> getRequiredAttributes() {
		return requiredAttributesList;
	}
	
	public Method getCharactersMethod() {
		return charactersMethod;
	}
	
	public Method getEndMethod() {
		return endMethod;
	}

	public Method getEnterMethod() {
		return enterMethod;
	}

	/**
	 * Gets the end method taking the given father class, searching interfaces and superclasses.
	 *
	 * @param fatherClass the father class
	 * @param parseInterfaces whether to search the implemented interfaces too
	 * @return the end method, or null
	 */
	public  Method getEndMethod(final Class<?> fatherClass, boolean parseInterfaces) {
		Method method = endMethodsMap.get(fatherClass);
		if(method == null) {
			if(!fatherClass.equals(Object.class)) {
				// Lookup order: exact father class, then its direct interfaces, then the
				// superclass chain. Recursion passes false, so interfaces of superclasses are not
				// searched. fatherClass must not be null.
				if(parseInterfaces && !fatherClass.isInterface()) {
					Class<?>[] interfaces = fatherClass.getInterfaces();
					if(interfaces != null) {
						for(Class<?> interfaceClass : interfaces) {
							method = getEndMethod(interfaceClass, false);
							if(method != null) {
								break;
							}
						}
					}
				}
			}
		}
		if(method == null) {
			if(!fatherClass.equals(Object.class) && !fatherClass.isInterface()) {
				method = getEndMethod(fatherClass.getSuperclass(), false);
			}
		}
		return method;
	}
	
	/**
	 * Converts a string to value of the targeted class.
	 *
	 * @param targetClass the target class
	 * @param valueText the value string
	 * @return the object
	 * @throws Flexception
	 */
	public static Object typeValue(final Class<?> targetClass, final String valueText) throws Flexception {
		Object value = null;
		if((Boolean.class.equals(targetClass)) || (boolean.class.equals(targetClass))) {
			// Any text other than "true", ignoring case, gives false, including null.
			value = Boolean.parseBoolean(valueText);
		}
		else if((Integer.class.equals(targetClass)) || (int.class.equals(targetClass))) {
			// A malformed number throws an unchecked NumberFormatException, not a Flexception.
			value = Integer.parseInt(valueText);
		}
		else if((Long.class.equals(targetClass)) || (long.class.equals(targetClass))) {
			value = Long.parseLong(valueText);
		}
		else if((Float.class.equals(targetClass)) || (float.class.equals(targetClass))) {
			value = Float.parseFloat(valueText);
		}
		else {
			value = typeOtherValue(targetClass, valueText) ;
		}
		return value;
	}

	private static Object typeOtherValue(final Class<?> targetClass, final String valueText) throws Flexception {
		Object value = null;
		if((Double.class.equals(targetClass)) || (double.class.equals(targetClass))) {
			value = Double.parseDouble(valueText);
		}
		else if(String.class.equals(targetClass)) {
			value = valueText;
		}
		else if((Byte.class.equals(targetClass)) || (byte.class.equals(targetClass))) {
			// decode accepts hex and octal prefixes, e.g. "0x10" and "#10" give 16, and "010"
			// gives 8.
			value = Byte.decode(valueText);
		}
		else {
			value = typeObjectValue(targetClass, valueText) ;
		}
		return value;
	}

	private static Object typeObjectValue(final Class<?> targetClass, final String valueText) throws Flexception {
		Object value = null;
		if(targetClass.isEnum()) {
			try
			{
				Method meth = targetClass.getMethod("valueOf", String.class);
				meth.setAccessible(true);
				// valueOf needs the exact constant name. An unknown name surfaces as
				// InvocationTargetException, wrapped in a Flexception.
				value = meth.invoke(null, valueText);
			}
			catch (NoSuchMethodException | SecurityException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e)
			{
				throw new Flexception("can not convert value : " + valueText + " to " + targetClass.getName(), e);
			}
		}
		else {
			try
			{
				// Any other type, such as BigDecimal, needs a public constructor taking a String.
				// short, char and other unlisted primitives have none, so they end in a
				// Flexception.
				Constructor<?> con = targetClass.getConstructor(String.class);
				if(con != null) {
					value = con.newInstance(valueText);
				}		
			}
			catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e)
			{
				throw new Flexception("can not convert value : " + valueText + " to " + targetClass.getName(), e);
			}
		}
		return value;
	}

}
