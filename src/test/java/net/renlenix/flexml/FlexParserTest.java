/*
 * Exercises FlexParser end to end by parsing documents into the Fixtures classes and checking the
 * resulting objects, the static state of the controller, model and processor fixtures, and the
 * error text. Most tests go through the parse helper, which uses a new parser and passes null for
 * the parent. Tests that depend on names surviving between documents reuse one parser instance.
 * Failure tests use assertFails, which searches the whole cause chain for the expected words.
 */
package net.renlenix.flexml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import net.renlenix.flexml.Fixtures.Book;
import net.renlenix.flexml.Fixtures.Counter;
import net.renlenix.flexml.Fixtures.Genre;
import net.renlenix.flexml.Fixtures.Library;
import net.renlenix.flexml.Fixtures.LogProcessor;
import net.renlenix.flexml.Fixtures.Settings;
import net.renlenix.flexml.Fixtures.Shelf;
import net.renlenix.flexml.internal.ElementType;

import org.junit.Test;

public class FlexParserTest {

  private static final String PATH = "src/test/resources/library.xml";

  private static <T> T parse(String xml) throws Flexception {
    // A null parent makes the document's root element the value returned.
    return new FlexParser().parseString(null, xml);
  }

  /** Parses the document and checks that the error, or one of its causes, tells the message. */
  private static void assertFails(String xml, String message) {
    try {
      parse(xml);
      fail("No error for " + xml);
    }
    catch (Flexception ex) {
      // The message may sit on a wrapped cause rather than on the outer Flexception, so every
      // level is checked; String.valueOf turns a null message into the text null, which keeps
      // contains from throwing.
      for (Throwable cause = ex; cause != null; cause = cause.getCause()) {
        if (String.valueOf(cause.getMessage()).contains(message)) {
          return;
        }
      }
      throw new AssertionError("'" + message + "' not told by " + ex, ex);
    }
  }

  @Test
  public void buildsObjectsFromEverySource() throws Exception {
    FlexParser parser = new FlexParser();
    String xml = new String(Files.readAllBytes(Paths.get(PATH)), StandardCharsets.UTF_8);
    // Reads the same document from a path string, a bare file name, a File, an open stream and the
    // file's text; each of the five results must match field for field.
    List<Library> libraries = Arrays.<Library>asList(parser.parse(null, PATH), parser.parse(null, "library.xml"),
        parser.parse(null, new File(PATH)), parser.parse(null, new FileInputStream(PATH)), parser.parseString(null, xml));
    for (Library library : libraries) {
      assertEquals("City", library.title);
      assertEquals(3, library.capacity);
      assertTrue(library.open);
      assertEquals(Genre.POEM, library.genre);
      assertEquals(new BigDecimal("2.50"), library.fee);
      assertEquals("Lyon", library.city);
      assertEquals("2", library.extra.get("floor"));
      // Enter must be recorded before end, and each exactly once.
      assertEquals(Arrays.asList("enter", "end"), library.calls);
      assertEquals(1, library.shelf.size());
      Book book = library.shelf.get(0);
      assertEquals("Odes", book.title);
      assertEquals("Verse", book.text);
      assertSame(library, book.owner);
      assertEquals("quiet", library.note.text);
    }
  }

  @Test
  public void referencesLocalAndGlobalNames() throws Exception {
    FlexParser parser = new FlexParser();
    // loc is local to this document, while glob is marked global on the same parser.
    Library first = parser.parseString(null, "<library><book title='a' name='loc'/>"
        + "<book title='b' name='glob' global='true'/><reference source='loc' as='fav'/></library>");
    assertSame(first.shelf.get(0), first.fav);
    // A second document on the same parser still finds glob, so second.fav is the first document's
    // second book.
    Library second = parser.parseString(null, "<library><reference source='glob' as='fav'/></library>");
    assertSame(first.shelf.get(1), second.fav);
    // loc was local to the first document, so looking it up here must fail.
    try {
      parser.parseString(null, "<library><reference source='loc' as='fav'/></library>");
      fail("A local name outlived its document");
    }
    catch (Flexception ex) {
      assertTrue(ex.getMessage().contains("Unknown reference loc"));
    }
  }

  @Test
  public void callsControllerActions() throws Exception {
    // Count rises by one for each call element: two calls make 2.
    parse("<library><call action='counter.increment'/><call action='counter.increment'/></library>");
    assertEquals(2, Counter.count);
    // The reset action maps to clear, which sets count back to 0.
    parse("<library><call action='counter.reset'/></library>");
    assertEquals(0, Counter.count);
  }

  @Test
  public void handsProcessingInstructionToItsProcessor() throws Exception {
    // The instruction target log picks LogProcessor, which gets the content hello.
    parse("<?log hello?><library/>");
    assertEquals(Arrays.asList("hello"), LogProcessor.seen);
  }

  @Test
  public void bindsModelPropertyToCurrentElement() throws Exception {
    String bind = "<modelbindingsource model='settings' property='theme'/><currentbindingtarget property='other'/></bind></library>";
    // Theme is static and changed further down, so it is reset before the first bind.
    Settings.theme.set("dark");
    Library oneWay = parse("<library><bind>" + bind);
    assertEquals("dark", oneWay.other.get());
    // A one-way bind follows later changes to the source: setting light shows up in other.
    Settings.theme.set("light");
    assertEquals("light", oneWay.other.get());

    Library twoWay = parse("<library><bind bidirectional='true'>" + bind);
    // With bidirectional set, changes travel both ways: the target's blue reaches theme, and
    // theme's red reaches other.
    twoWay.other.set("blue");
    assertEquals("blue", Settings.theme.get());
    Settings.theme.set("red");
    assertEquals("red", twoWay.other.get());

    // Font is an instance property of the model, and its initial serif is copied into the target.
    Library instance = parse("<library><bind><modelbindingsource model='settings' property='font'/>"
        + "<currentbindingtarget property='other'/></bind></library>");
    assertEquals("serif", instance.other.get());

    Library empty = parse("<library><bind><modelbindingsource model='settings' property='theme'/>"
        + "<currentbindingtarget property='blank'/></bind></library>");
    // Theme still holds red from the two-way case above, and the empty property takes it.
    assertEquals("red", empty.blank.get());

    // A bind with only a target is rejected.
    assertFails("<library><bind><currentbindingtarget property='other'/></bind></library>",
        "A bind needs a source and a target");
  }

  @Test
  public void bindsNamedElementProperty() throws Exception {
    // The elementbindingsource uses the name given to the book to reach its caption property.
    Library library = parse("<library><book title='bk' name='bk'/><bind bidirectional='true'>"
        + "<elementbindingsource reference='bk' property='caption'/><currentbindingtarget property='other'/></bind></library>");
    Book book = library.shelf.get(0);
    book.caption.set("x");
    assertEquals("x", library.other.get());
    library.other.set("y");
    assertEquals("y", book.caption.get());

    // The direction is reversed here: the current element is the source and the named book is the
    // target.
    library = parse("<library><book title='bk' name='bk'/><bind><currentbindingsource property='other'/>"
        + "<elementbindingtarget reference='bk' property='caption'/></bind></library>");
    library.other.set("z");
    assertEquals("z", library.shelf.get(0).caption.get());

    // A reference to an undefined name gives a bad element error.
    assertFails("<library><bind><elementbindingsource reference='nobody' property='caption'/>"
        + "<currentbindingtarget property='other'/></bind></library>", "Bad element for property");
  }

  @Test
  public void includesDocumentUnderTheFather() throws Exception {
    // The included book is attached to the including library, so its owner is that library, and
    // the include's name sb refers to it.
    Library library = parse("<library><include file='sub.xml' name='sb'/><reference source='sb' as='fav'/></library>");
    Book book = library.shelf.get(0);
    assertEquals("Included", book.title);
    assertSame(library, book.owner);
    assertSame(book, library.fav);

    // Without a name on the include, the test expects the name innerName to still resolve to the
    // included book.
    library = parse("<library><include file='sub.xml'/><reference source='innerName' as='fav'/></library>");
    assertSame(library.shelf.get(0), library.fav);

    // Here the included root is a library, which goes into inner.
    library = parse("<library><include file='sublib.xml' name='in'/><reference source='in' as='fav'/></library>");
    assertEquals("Inner", library.inner.get(0).title);
    assertSame(library.inner.get(0), library.fav);

    assertFails("<library><include file='missing.xml'/></library>", "Error including missing.xml");
  }

  @Test
  public void returnsEachDocumentOwnRoot() throws Exception {
    FlexParser parser = new FlexParser();
    // Each parse must return a new root, not the first one again.
    Library first = parser.parseString(null, "<library title='one'/>");
    Library second = parser.parseString(null, "<library title='two'/>");
    assertNotSame(first, second);
    assertEquals("two", second.title);

    // With an existing parent, the book is returned and is also handed to that library's
    // add(Book).
    Library existing = new Library();
    Book book = parser.parseString(existing, "<book title='x'/>");
    assertEquals("x", book.title);
    assertSame(book, existing.shelf.get(0));
  }

  @Test
  public void rescanOfPackageKeepsItsPlainClasses() throws Exception {
    // Scanning the package again must not drop Note, which has no annotation.
    ElementType.parsePackages("net.renlenix.flexml");
    Library library = parse("<library><Note text='kept' as='note'/></library>");
    assertEquals("kept", library.note.text);
  }

  @Test
  public void checksPlacementOfChildren() throws Exception {
    // Book allows only library as a father, and shelf allows only book as a child.
    assertFails("<library><book title='a'><book title='b'/></book></library>", "Illegal child : book inside book");
    assertFails("<shelf><library/></shelf>", "Illegal father : library inside shelf");
    Shelf shelf = parse("<shelf><novel title='n'/></shelf>");
    assertEquals("n", shelf.books.get(0).title);
  }

  @Test
  public void reportsBadDocuments() {
    // Each entry pairs a bad document with the words its error must contain.
    assertFails("<library><book/></library>", "Missing required attribute title for element book");
    assertFails("<nothing/>", "No element type : nothing");
    assertFails("<library><book title='a' color='red'/></library>", "Unmapped attribue : color as red");
    assertFails("<?nobody x?><library/>", "No processor found for instruction nobody");
    assertFails("<library><call action='counter.nothing'/></library>", "Unknown action : counter.nothing");
  }
}
