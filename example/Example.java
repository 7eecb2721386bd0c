package example;

import java.util.ArrayList;
import java.util.List;

import net.renlenix.flexml.FlexParser;
import net.renlenix.flexml.anno.AsAttribute;
import net.renlenix.flexml.anno.AsElement;
import net.renlenix.flexml.anno.OnCharacters;
import net.renlenix.flexml.anno.OnEnd;
import net.renlenix.flexml.anno.Required;

/**
 * Parses a catalog of books and prints it.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    Catalog catalog = new FlexParser().parse(null, args.length > 0 ? args[0] : "example/catalog.xml");
    System.out.println(catalog);
  }
}

/**
 * The catalog element: it collects its books and keeps the one referred to as its pick.
 */
@AsElement("catalog")
class Catalog {
  String title;
  List<Book> books = new ArrayList<>();
  Book pick;

  @OnEnd
  void add(Book book) {
    books.add(book);
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder("Catalog " + title + "\n");
    for(Book book : books) {
      text.append("  ").append(book).append("\n");
    }
    return text.append("  pick: ").append(pick == null ? "none" : pick.title).toString();
  }
}

/**
 * The book element, only allowed inside a catalog.
 */
@AsElement(value = "book", parents = {"catalog"})
class Book {
  @Required
  String title;
  @AsAttribute("year")
  int published;
  String summary = "";

  @OnCharacters
  void summary(String text) {
    summary += text;
  }

  @Override
  public String toString() {
    return title + " (" + published + "): " + summary;
  }
}
