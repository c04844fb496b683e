/*
 * Splits a character stream into plain text chunks and AppletContainer objects, one container per
 * applet block, and adds them to the caller's list in document order. parse runs a state machine
 * driven by one character of lookahead held in current. readName, readParamValue, advance and
 * skipWhitespace read from the same reader, and each leaves current on the first character it did
 * not consume. Applet tag attributes reach the container through setAttribute, body text through
 * appendBody and each complete param tag through setParam; a parse call reads the reader to its
 * end.
 */
package app.ui;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

// Simple state-distributed parser for <applet></applet>

final public class AppletTagParser {
    private URL documentUrl;

    static final private SharedErrorLog log = SharedErrorLog.getInstance();

    private Reader reader;
    /**
     * One character of lookahead shared by every method, -1 at end of stream.
     */
    private int current;
    /**
     * Container for the applet block being read; a new one is made at each applet start tag and is
     * added to the list only after its closing tag.
     */
    private AppletContainer handler;

    /**
     * Name and value of the param tag being read; they are kept between attribute reads inside one
     * tag and cleared after setParam.
     */
    private String paramName;
    private String paramValue;

    public AppletTagParser(Reader rdr, URL documentUrl) {
        reader = rdr;
        this.documentUrl = documentUrl;
    }

    /**
     * @param strings
     *            A list to which text chunks and AppletContainer objects will be added
     */
    public final void parse(ArrayList strings) throws IOException, javax.swing.text.BadLocationException {
        // IN_HEADER covers the applet start tag up to its '>', IN_BODY the content, IN_PARAM a
        // param tag and AFTER_BODY the rest of the closing tag.
        final int IN_DOCUMENT = 0;
        final int IN_HEADER = 1;
        final int IN_BODY = 2;
        final int IN_PARAM = 3;
        final int AFTER_BODY = 4;

        int state = IN_DOCUMENT;
        // oldbuffer collects text outside applet blocks; buffer receives the raw characters of the
        // tag just read, so a tag that is not an applet start can be copied back unchanged.
        StringBuffer oldbuffer = new StringBuffer();
        StringBuffer buffer = new StringBuffer();

        // comment is set after a bare "<!" and cleared by "--" or the next '>'; minus1 remembers
        // that the previous text character was '-'.
        boolean comment = false;
        boolean minus1 = false;

        current = reader.read();
        while (current != -1) {
            switch (state) {
            case IN_DOCUMENT:
                if (current == '<') {
                    buffer = new StringBuffer();
                    buffer.append((char) current);
                    current = reader.read();
                    String s = readName(buffer);
                    // readName skips whitespace after '<' and stops at whitespace, '>' or '=', so
                    // both "<applet>" and "<APPLET code=x>" match, and the stopping character
                    // stays in current.
                    if (s.equalsIgnoreCase("applet")) {
                        state = IN_HEADER;
                        handler = new AppletContainer(documentUrl);
                        // The text before the applet becomes its own chunk, possibly empty, so the
                        // list alternates text, container, text.
                        strings.add(oldbuffer.toString());
                        oldbuffer = new StringBuffer();
                    } else if (s.equals("!")) {
                        // Only "<!" followed directly by whitespace, '>' or '=' gets here, since
                        // "<!--" reads as the name "!--"; the added "--" makes it a comment, e.g.
                        // "<! x>" is copied as "<!-- x-->".
                        oldbuffer.append(buffer.toString());
                        oldbuffer.append("--");
                        comment = true;
                    } else {
                        oldbuffer.append(buffer.toString());
                    }
                } else {
                    // Writes "--" before the '>' that ends a comment opened above; a "--" already
                    // present in the text clears comment, so nothing is added.
                    if (comment && current == '>') {
                        oldbuffer.append("--");
                        comment = false;
                    } else if (current == '-' && !minus1)
                        minus1 = true;
                    else if (current == '-')
                        comment = false;
                    else
                        minus1 = false;

                    oldbuffer.append((char) current);
                    current = reader.read();
                }
                break;

            case IN_HEADER:
                // Each pass reads one attribute; one with no '=' gets the value "invalid", e.g.
                // "<applet mayscript>" calls setAttribute with "mayscript" and "invalid".
                if (current == '>') {
                    state = IN_BODY;
                    // A plain read rather than advance, so whitespace right after the start tag
                    // stays in the body.
                    current = reader.read();
                } else {
                    String name = readName(buffer);
                    String value = readParamValue();
                    handler.setAttribute(name, value);
                }
                break;

            case IN_BODY:
                if (current == '<') {
                    buffer = new StringBuffer();
                    buffer.append((char) current);
                    current = reader.read();
                    String s = readName(buffer);
                    if (s.equalsIgnoreCase("param")) {
                        state = IN_PARAM;
                    } else if (s.equalsIgnoreCase("/applet")) {
                        state = AFTER_BODY;
                    } else {
                        // the character after the tag name is handled by the next iteration
                        handler.appendBody(buffer.toString());
                    }
                } else {
                    handler.appendBody(String.valueOf((char) current));
                    current = reader.read();
                }
                break;

            case IN_PARAM:
                if (current == '>') {
                    System.out.println("paramName = " + paramName);
                    System.out.println("paramValue = " + paramValue);
                    // setParam runs only when both a name and a value were read.
                    if (paramName != null && paramValue != null) {
                        handler.setParam(paramName, paramValue);
                        paramName = null;
                        paramValue = null;
                    }
                    state = IN_BODY;
                    // advance also skips whitespace after the '>', so that whitespace never
                    // reaches the body.
                    advance();
                } else {
                    // Only name and value have their values read here; for any other attribute the
                    // '=' is consumed below, and its value is read on the next pass as a name and
                    // discarded.
                    String s = readName(buffer);
                    if (s.equalsIgnoreCase("name"))
                        paramName = readParamValue();
                    else if (s.equalsIgnoreCase("value"))
                        paramValue = readParamValue();

                    if (current == '=') {
                        current = reader.read();
                    }
                }
                break;

            case AFTER_BODY:
                // Everything up to the '>' of the closing tag is dropped; advance then skips
                // whitespace, so the next text chunk starts at its first non-whitespace character.
                if (current == '>') {
                    state = IN_DOCUMENT;
                    strings.add(handler);
                    advance();
                } else {
                    current = reader.read();
                }
                break;
            }
        }
        // Trailing text is added only when the stream ends outside an applet block; a block cut
        // off by the end of the stream adds neither its container nor any later text.
        switch (state) {
        case IN_DOCUMENT:
            strings.add(oldbuffer.toString());
        }
    }

    /**
     * Returns "invalid" without consuming anything when no '=' follows the skipped whitespace.
     */
    private String readParamValue() throws IOException {
        skipWhitespace();
        if (current != '=')
            return "invalid";
        advance();
        boolean inQuote = false;
        boolean lastWasBackslash = false;
        StringBuffer result = new StringBuffer();

        // Reads up to unquoted whitespace, '>' or end of stream; a double quote toggles quoting
        // unless a backslash precedes it, and backslashes are kept.
        while (current != -1 && (inQuote
                || (!Character.isWhitespace((char) current) && current != '>'))) {
            boolean newStatus = inQuote;
            if (current == '"' && !lastWasBackslash)
                newStatus = !inQuote;
            lastWasBackslash = current == '\\';
            inQuote = newStatus;

            result.append((char) current);
            current = reader.read();
        }

        String res = result.toString();
        // Strips one leading and one trailing quote, so a quoted a b followed by '>' yields a b
        // with its space kept.
        if (res.startsWith("\""))
            res = res.substring(1);
        if (res.endsWith("\""))
            res = res.substring(0, res.length() - 1);
        return res;
    }

    private void advance() throws IOException {
        current = reader.read();
        skipWhitespace();
    }

    private void skipWhitespace() throws IOException {
        // At end of stream (char) -1 is U+FFFF, which is not whitespace, so the loop stops.
        while (Character.isWhitespace((char) current)) {
            current = reader.read();
        }
    }

    /**
     * Leading whitespace goes to buffer only, and name characters go to both buffer and the
     * result; returns an empty string when current is already '>', '=' or end of stream.
     */
    private String readName(StringBuffer buffer) throws IOException {
        StringBuffer result = new StringBuffer(10);
        while (current != -1 && current != '>' && current != '=' && Character.isWhitespace((char) current)) {
            buffer.append((char) current);
            current = reader.read();
        }
        while (current != -1 && current != '>' && current != '=' && !Character.isWhitespace((char) current)) {
            buffer.append((char) current);
            result.append((char) current);
            current = reader.read();
        }
        return result.toString();
    }

}
