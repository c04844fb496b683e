/*
 * Writes blocks and colours with ScriptWriter into a StringWriter and reads the text back. The
 * first test scans it with Tokenizer token by token; the second parses it with Parser into a new
 * Dispatcher and compares the dispatcher's colour scheme with the written colours.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;

import org.junit.Test;

public class ScriptWriterReadBackTest {

  @Test
  public void aWrittenBlockReadsBackAsTheParsersTokens() throws Exception {
    StringWriter text = new StringWriter();
    ScriptWriter writer = new ScriptWriter(new PrintWriter(text));
    // openObject and closeObject bracket the block; the setters become calls named set plus the
    // key, as the asserted texts show.
    writer.openObject("port", "EuclideanPort");
    writer.setBoolean("Polar", false);
    writer.setInt("PortWidth", -500);
    writer.closeObject();

    Tokenizer lexer = new Tokenizer(new StringReader(text.toString()));
    StringBuilder types = new StringBuilder();
    StringBuilder texts = new StringBuilder();
    // Stops at antlr's EOF_TYPE. Each token adds its type or text plus a space, so both strings
    // end in a space.
    for (antlr.Token t = lexer.nextToken(); t.getType() != antlr.Token.EOF_TYPE; t = lexer.nextToken()) {
      types.append(t.getType()).append(' ');
      texts.append(t.getText()).append(' ');
    }
    // "port" IDENT ( ) { IDENT ( "false" ) ; IDENT ( MINUS NUMBER ) ; }
    assertEquals("5 6 7 8 9 6 7 29 8 4 6 7 31 32 8 4 10 ", types.toString());
    // -500 is read back as two tokens, the minus sign and 500.
    assertEquals("port EuclideanPort ( ) { setPolar ( false ) ; setPortWidth ( - 500 ) ; } ",
        texts.toString());
  }

  @Test
  public void kernelColoursWrittenByTheWriterAreReadBackByTheParser() throws Exception {
    StringWriter text = new StringWriter();
    ScriptWriter writer = new ScriptWriter(new PrintWriter(text));
    // Colour 3 of the kernel's indexed colours, read back through colorScheme.getColorAt(3).
    writer.writeIndexedColor("kernel.setColor", 3, new Color(10, 20, 30));
    writer.writeColor("kernel.setBackgroundColor", new Color(200, 210, 220));
    writer.writeColor("kernel.setHighlightColor", new Color(1, 2, 3));

    Preferences.loadDefault();
    Dispatcher dispatcher = new Dispatcher();
    Parser parser = new Parser(new Tokenizer(new StringReader(text.toString())));
    // version, port and nameTable are set before parseScript, as the program sets them when
    // reading a file.
    parser.version = "2.0";
    parser.port = dispatcher;
    parser.nameTable = new Hashtable();
    parser.parseScript();

    assertEquals(new Color(10, 20, 30), dispatcher.colorScheme.getColorAt(3));
    assertEquals(new Color(200, 210, 220), dispatcher.colorScheme.getBackground());
    assertEquals(new Color(1, 2, 3), dispatcher.colorScheme.getHighlight());
  }
}
