/*
 * Holds the annotated classes that the tests parse documents into, and the tests read the results
 * back from their fields. Element classes declare which attributes, character data and
 * end-of-child callbacks they take; Library records its enter and end calls in order and collects
 * finished Book and Library children. Counter, Settings and LogProcessor keep static state, so
 * values set by one parse stay visible to later parses and later tests.
 */
package net.renlenix.flexml;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.AsController;
import net.renlenix.flexml.anno.AsElement;
import net.renlenix.flexml.anno.AsModel;
import net.renlenix.flexml.anno.OnAction;
import net.renlenix.flexml.anno.OnCharacters;
import net.renlenix.flexml.anno.OnEnd;
import net.renlenix.flexml.anno.OnEnter;
import net.renlenix.flexml.anno.OnUnmappedAttribute;
import net.renlenix.flexml.anno.Processes;
import net.renlenix.flexml.anno.Required;
import net.renlenix.flexml.interfaces.InstructionProcessor;

/**
 * The caller's classes that the tests parse documents into.
 */
public class Fixtures {

  enum Genre { NOVEL, POEM }

  @AsElement("library")
  public static class Library {
    /**
     * Mapped from an attribute of the same name; the shared library test expects City here.
     */
    String title;
    /**
     * Bound from the size attribute rather than from the field name.
     */
    @AsAttribute("size")
    int capacity;
    boolean open;
    Genre genre;
    BigDecimal fee;
    String city;
    Object fav;
    Note note;
    StringProperty other = new SimpleStringProperty("oth");
    StringProperty blank = new SimpleStringProperty();
    transient Map<String, String> extra = new HashMap<>();
    transient List<String> calls = new ArrayList<>();
    transient List<Book> shelf = new ArrayList<>();
    transient List<Library> inner = new ArrayList<>();

    /**
     * City goes through this setter instead of a field; the shared library test expects Lyon.
     */
    @AsAttribute("city")
    void city(String value) {
      city = value;
    }

    @OnEnter
    void enter() {
      calls.add("enter");
    }

    @OnEnd
    void end() {
      calls.add("end");
    }

    /**
     * Overloads are chosen by the type of the finished child: books land in shelf, nested
     * libraries in inner.
     */
    @OnEnd
    void add(Book book) {
      shelf.add(book);
    }

    @OnEnd
    void add(Library library) {
      inner.add(library);
    }

    /**
     * Receives attributes that no field or setter takes, such as floor with value 2 in the shared
     * library test.
     */
    @OnUnmappedAttribute
    void unmapped(String name, String value) {
      extra.put(name, value);
    }
  }

  @AsElement(value = "book", parents = {"library"})
  public static class Book {
    @Required
    String title;
    transient Library owner;
    transient String text = "";
    StringProperty caption = new SimpleStringProperty("cap");

    public Book() {
    }

    // The shared library test expects owner to be the enclosing Library.
    public Book(Library owner) {
      this.owner = owner;
    }

    @OnCharacters
    void text(String value) {
      text += value;
    }
  }

  /**
   * The placement test accepts a novel inside a shelf whose children list names only book.
   */
  @AsElement("novel")
  public static class Novel extends Book {
  }

  @AsElement(value = "shelf", children = {"book"})
  public static class Shelf {
    transient List<Book> books = new ArrayList<>();

    @OnEnd
    void add(Book book) {
      books.add(book);
    }
  }

  @AsController("counter")
  public static class Counter {
    /**
     * Static, so it carries over between parses; the controller test expects 2 after two
     * increments.
     */
    static int count;

    static void increment() {
      count++;
    }

    /**
     * Reached through the action name reset, not through the method name.
     */
    @OnAction("reset")
    static void clear() {
      count = 0;
    }
  }

  @AsModel("settings")
  public static class Settings {
    static StringProperty theme = new SimpleStringProperty("dark");
    StringProperty font = new SimpleStringProperty("serif");
  }

  @Processes("log")
  public static class LogProcessor implements InstructionProcessor {
    /**
     * Static, so it collects instruction contents across every parse in the run.
     */
    static List<String> seen = new ArrayList<>();

    @Override
    public void process(String content) {
      seen.add(content);
    }
  }
}

/**
 * A class with no annotation, used by its short name.
 */
class Note {
  /**
   * Filled by the rescan test through the short element name Note.
   */
  String text;
}
