package net.renlenix.flexml.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.renlenix.flexml.FlexParser;
import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.elements.IncludeElement;

/**
 * The Class Element.
 */
public final class Element
{

	/** The type of the element. */
	private ElementType type;
	
	/** The father of the element. */
	private Element father;
	
	/** The content of the element. */
	private Object content;

	/**
	 * Default constructor.
	 *
	 * @param father the father
	 * @param typeName the type of the element
	 * @throws Flexception
	 */
	public Element(Element father, String typeName) throws Flexception
	{
		type = ElementType.getElementType(typeName);
		if (type == null)
		{
			throw new Flexception("No element type : " + typeName);
		}
		
		// Both directions are checked: this type may refuse the father, including a null one, and
		// the father's type may refuse this child type.
		if (type.isIllegalFather(father))
		{
			throw new Flexception("Illegal child : " + typeName  +" inside " + father.getType().getName());
		}
		
		if ((father != null) && father.getType().isIllegalChildType(type))
		{
			throw new Flexception("Illegal father : " + typeName  +" inside " + father.getType().getName());
		}

		// Runs only after validation, so no content instance is created for an illegal placement.
		this.father = father;
		content = type.createContentInstance(father);
	}

	/**
	 * Constructor able to use an existing object as content.
	 *
	 * @param object the element content (object)
	 * @throws Flexception
	 */
	public Element(Object object) throws Flexception
	{
		// Wraps an existing object. The type is found by the object's class, and there is no
		// father and no placement check.
		type = ElementType.getElementType(object.getClass());
		if (type == null)
		{
			throw new Flexception("Object of class " + object.getClass() + " is not usable as element");
		}
		
		this.father = null;
		this.content = object;
	}
	
	/**
	 * Set the parser.
	 */
	public void setParser(FlexParser parser) throws Flexception
	{
		// Delegates to the type, which fills this element's working fields using the parser.
		type.setWorkingFields(this, parser);
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public ElementType getType()
	{
		return type;
	}

	/**
	 * Gets the content.
	 *
	 * @return the content
	 */
	public Object getContent()
	{
		return content;
	}

	/**
	 * Gets the father.
	 *
	 * @return the father
	 */
	public Element getFather()
	{
		return father;
	}

	/**
	 * Sets the father.
	 *
	 * @param root the new father
	 */
	public void setFather(Element root)
	{
		father = root;
	}

	/**
	 * Append characters.
	 *
	 * @param str the string
	 * @throws Flexception 
	 */
	public void appendCharacters(String str) throws Flexception
	{
		Method method;

		// The characters method is optional. Text is ignored when the type defines none.
		method = type.getCharactersMethod();
		if (method != null)
		{
			try
			{
				method.invoke(content, str);
			}
			catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
			{
				throw new Flexception("Bad method invocation for characters : " + str, e);
			}
		}
	}

	/**
	 * Gets the attribute content.
	 *
	 * @param name the attribute name
	 * @return the attribute
	 * @throws Flexception 
	 */
	public Object getAttributeContent(String name) throws Flexception
	{
		return type.getAttribute(this, name);
	}

	/**
	 * Sets the attribute.
	 *
	 * @param name the attribute name
	 * @param element the element to set into the method
	 * @throws Flexception 
	 */
	public void setAttribute(String name, Element element) throws Flexception
	{
		type.setAttribute(this, name, element);
	}

	/**
	 * Sets the attribute.
	 *
	 * @param name the attribute name
	 * @param value the value to set into the method
	 * @throws Flexception 
	 */
	public void setAttribute(String name, String value) throws Flexception
	{
		type.setAttribute(this, name, value);
	}

	/**
	 * Closes the element. Executes the proper xxEnd method if it is defined.
	 * Executes direct father method if it is defined.
	 * @throws Flexception 
	 */
	public void end() throws Flexception
	{
		Method method;

		// The element's own end method runs before the father is notified, so the father receives
		// finished content.
		method = type.getEndMethod();
		if (method != null)
		{
			try
			{
				method.invoke(content);
			}
			catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
			{
				throw new Flexception("Bad method invocation for end", e);
			}
		}
		
		Element father = getFather();
		if (father != null)
		{
			// An include father is skipped once, so its own father receives the child. Only one
			// include level is skipped.
			if (father.getContent() instanceof IncludeElement)
			{
				father = father.getFather();
			}
			// The father's handler is looked up by the child content's class.
			method = father.getType().getEndMethod(getContent().getClass(), true);
			if (method != null)
			{
				try
				{
					// Allows non-public father handlers to be invoked.
					method.setAccessible(true);
					method.invoke(father.getContent(), content);
				}
				catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
				{
					throw new Flexception("Bad method invocation for father end", e);
				}
			}
		}
	}

	/**
	 * Enters the element. Executes the proper xxEnter method if it is defined.
	 * @throws Flexception 
	 */
	public void enter() throws Flexception
	{
		Method method;

		// The enter method is optional. Nothing happens when the type defines none.
		method = type.getEnterMethod();
		if (method != null)
		{
			try
			{
				method.invoke(content);
			}
			catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
			{
				throw new Flexception("Bad method invocation for enter", e);
			}
		}
		
	}
}
