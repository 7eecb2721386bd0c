package net.renlenix.flexml;

import io.github.lukehutch.fastclasspathscanner.FastClasspathScanner;
import io.github.lukehutch.fastclasspathscanner.scanner.ScanResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.renlenix.flexml.interfaces.InstructionProcessor;
import net.renlenix.flexml.internal.Element;
import net.renlenix.flexml.internal.ProcessingInstructions;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class FlexParser.
 * 
 * <p>FlexParser works through its parse methods.
 * <p>There are instance variables because Elements have to be able to influence the parsing of children elements. So a FlexParser instance is 
 * provided to all elements and any of their possible children.
 */
public final class FlexParser extends DefaultHandler {
  
  /**
   * Scanned once when the class loads and shared by every parser instance through getScanner().
   */
  private static ScanResult scanner = new FastClasspathScanner().scan();

  /** The global elements map. */
  private Map<String, Element> globalElementsMap = new HashMap<String, Element>();
  
  /** The local elements map. */
  private Map<String, Element> localElementsMap;
  
  /** The current element. */
  private Element currentElement = null;
  
  /** The upper element. */
  private Element upperElement = null;
  
  /**
   * Create a new FlexParser with an undefined root.
   */
  public FlexParser() throws Flexception {
    // With no root, the first element parsed gets a null father and becomes the upper element.
    this(null);
  }

  /**
   * Create a new FlexParser with a root element.
   *
   * @param root the root element
   */
  public FlexParser(Object root) throws Flexception {
    setRoot(root);
  }

  /**
   * Sets the element under which the next elements are built.
   *
   * @param root the root element, or null to keep the current one
   */
  private void setRoot(Object root) throws Flexception {
    if(root != null) {
      // An Element is used as is; any other object is wrapped so parsing can continue under it.
      if(root instanceof Element) {
        currentElement = (Element)root;
      }
      else {
        currentElement = new Element(root);
      }
    }
  }

  /**
   * Parses the file.
   *
   * @param <T> the generic type
   * @param root the root
   * @param file the file
   * @return the t
   */
  public <T> T parse(Object root, File file) throws Flexception {
    try {
      return parse(root, new FileReader(file));
    }
    catch(FileNotFoundException ex) {
      // Only the absolute path is reported; the original exception is not kept as the cause.
      throw new Flexception("File not found : " + file.getAbsolutePath());
    }
  }

  /**
   * Parses the string.
   *
   * @param <T> the generic type
   * @param root the root
   * @param script the script
   * @return the t
   */
  public <T> T parseString(Object root, String script) throws Flexception {
    return parse(root, new StringReader(script));
  }

  /**
   * Parses the file or the resource if found.
   *
   * @param <T> the generic type
   * @param root the root
   * @param path the path
   * @return the t
   */
  public <T> T parse(Object root, String path) throws Flexception {
    // try to open a file
    File file = new File(path);
    // The file system is tried before the system class loader, so a file with the same relative
    // path wins over a resource.
    if(file.exists()) {
      return parse(root, file);
    }
    else { // try to open as a resource
      InputStream stream = ClassLoader.getSystemClassLoader().getResourceAsStream(path);
      if(stream != null) {
        return parse(root, new InputStreamReader(stream));
      }
    }
    throw new Flexception("Unable to parse resource : " + path);
  }

  /**
   * Parses the input stream.
   *
   * @param <T> the generic type
   * @param root the root
   * @param stream the stream
   * @return the t
   */
  public <T> T parse(Object root, InputStream stream) throws Flexception {
    // process input stream
    return parse(root, new InputStreamReader(stream));
  }
  
  /**
   * Parses the Reader.
   *
   * @param <T> the generic type
   * @param root the root
   * @param reader reader
   * @return the t
   */
  private <T> T parse(Object root, Reader reader) throws Flexception {
    // save the parse state and the local elements map, and work on a copy
    Map<String, Element> oldElements = localElementsMap;
    Element oldCurrent = currentElement;
    Element oldUpper = upperElement;
    // Nested parses see the outer names through this copy, but names they define are dropped when
    // the finally block restores the outer map.
    localElementsMap = new HashMap<String, Element>();
    if(oldElements != null) {
      localElementsMap.putAll(oldElements);
    }

    // process inputstream
    if(reader == null) {
      throw new Flexception("Null stream");
    }
    try {
      // The document is built under the given root, and its own top element is returned.
      setRoot(root);
      upperElement = null;
      SAXParserFactory spf = SAXParserFactory.newInstance();
      spf.setNamespaceAware(true);
      // External entities are turned off so a document cannot pull in outside content.
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser saxParser = spf.newSAXParser();
      XMLReader xmlReader = saxParser.getXMLReader();
      // This handler receives the events, so the parser fields are updated during the parse.
      xmlReader.setContentHandler(this);
      InputSource inputSource = new InputSource(reader);
      xmlReader.parse(inputSource);
      // return the new object
      return (T)upperElement.getContent();
    }
    catch(SAXException saxEx) {
      Throwable cause = saxEx.getCause();
      // Flexceptions raised in callbacks are wrapped in SAXException; they are unwrapped here so
      // callers see the original error.
      if(cause instanceof Flexception) {
        throw (Flexception)cause;
      }
      throw new Flexception("Parsing error", saxEx);
    }
    catch(IOException | ParserConfigurationException ex) {
      throw new Flexception("Parsing error", ex);
    }
    finally {
      // Restored even on failure, so a failed include does not leave its names visible.
      localElementsMap = oldElements;
      currentElement = oldCurrent;
      upperElement = oldUpper;
    }
  }
  
  /**
   * Gets the scanner.
   *
   * @return the scanner
   */
  public static ScanResult getScanner() {
    return scanner;
  }
  
  /**
   * Gets the current element.
   *
   * @return the current element
   */
  public Element getCurrentElement() {
    return currentElement;
  }
  
  /**
   * Sets the current element.
   *
   * @param element the new current element
   */
  public void setCurrentElement(Element element) {
    currentElement = element;
  }
  
  /**
   * Sets the named element in the map.
   *
   * @param name the name
   * @param element the element to add
   * @param global if it should also be added to global map
   */
  public void setNamedElement(String name, Element element, boolean global) {
    // Only valid during a parse, because localElementsMap is null outside one.
    localElementsMap.put(name, element);
    if(global) {
      globalElementsMap.put(name, element);
    }
  }
  
  @Override
  public void startDocument() throws SAXException {
    // do nothing
  }

  @Override
  public void characters(char[] chars, int start, int length) throws SAXException {
    // Text that arrives while there is no current element is dropped.
    if(currentElement != null) {
      String str = String.copyValueOf(chars).substring(start, start + length);
      // Line breaks are removed, not replaced with spaces, and then the chunk is trimmed. For
      // example, "  hello\n  world " becomes "hello  world". Chunks that are only whitespace are
      // ignored.
      str = str.replaceAll("\\R", "");
      str = str.trim();

      if(!str.isEmpty()) {
        try {
          currentElement.appendCharacters(str);
        }
        catch(Flexception ex) {
          throw new SAXException(ex);
        }
      }
    }
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
    try {
      List<String> neededAttributes = new LinkedList<String>();
      
      String asAttribute = null;
      // The new element takes the current element as its father.
      Element element = new Element(currentElement, qName);
      if (element != null) {
        element.setParser(this);
        neededAttributes.addAll(element.getType().getRequiredAttributes());
        
        // register first needed attributes
        for (int i = 0; i < atts.getLength(); i++) {
          String name = atts.getQName(i);
          // Each required attribute that is present is removed from the list, so what is left at
          // the end is missing.
          if(neededAttributes.contains(name)) {
            neededAttributes.remove(name);
          }
          String value = atts.getValue(i);
          // "global" is only a flag for "name"; it is never passed to setAttribute.
          if(!"global".equals(name)) {
            // if element has id name, save it
            if ("name".equals(name)) { 
              localElementsMap.put(value, element);
              String glob = atts.getValue("global");
              // "true" is matched without regard to case; any other value keeps the name local.
              if(glob != null && "true".equalsIgnoreCase(glob)) {
                globalElementsMap.put(value, element);
              }
            } else if("as".equals(name)) {
              asAttribute = value;
            }
          }
  
          if(!"global".equals(name)) {
            element.setAttribute(name, value);
          }
        }
        
        if(!neededAttributes.isEmpty()) {
          String prefix = "";
          // For missing a and b on x, the message is "Missing required attributes a ,b for element
          // x".
          String mess = neededAttributes.size() > 1 ? "Missing required attributes " : "Missing required attribute ";
          for(String attr : neededAttributes) {
            mess += prefix + attr;
            prefix = " ,";
          }
          throw new Flexception(mess + " for element " + qName);
        }
      }
      
      // register the element
      if(asAttribute != null) {
        // The new element is stored on its father under the name given by "as".
        currentElement.setAttribute(asAttribute, element);
      }
      
      currentElement = element;
      // The first element opened becomes the parse result.
      if(upperElement == null) {
        upperElement = element;
      }
      // enter() runs after the element is made current, so its children attach to it.
      element.enter();
    }
    catch(Flexception ex) {
      throw new SAXException(ex);
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    try {
      // end() runs before the pop, while this element is still current.
      currentElement.end();
      currentElement = currentElement.getFather();
    }
    catch(Flexception ex) {
      throw new SAXException(ex);
    }
  }

  @Override
  public void endDocument() throws SAXException {
    // do nothing
  }
  
  /**
   * Gets the object of a named element.
   *
   * @param name the name
   * @return the named content
   */
  public Object getNamedContent(String name) {
    Object ret = null;
    // The result is null if the name is unknown or its content is null.
    Element elt = getNamedElement(name);
    if(elt != null) {
      ret = elt.getContent();
    }
    return ret;
  }

  /**
   * Gets a named element.
   *
   * @param name the name
   * @return the named element, or null
   */
  public Element getNamedElement(String name) {
    Element elt = null;
    // Local names shadow global ones.
    if(localElementsMap != null) {
      elt = localElementsMap.get(name);
    }
    if(elt == null) {
      elt = globalElementsMap.get(name);
    }
    return elt;
  }

  /*
   * (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#processingInstruction(java.lang.String, java.lang.String)
   */
  @Override
  public void processingInstruction(String target, String data) throws SAXException {
    InstructionProcessor processor = ProcessingInstructions.getInstructionProcessor(target);
    if(processor != null) {
      try {
        processor.process(data);
      }
      catch(Flexception ex) {
        throw new SAXException(ex);
      }
    }
    else {
      // An unknown processing instruction target aborts the parse.
      throw new SAXException("No processor found for instruction " + target);
    }
  }
}
